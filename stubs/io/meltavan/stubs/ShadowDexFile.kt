/*
 * Stand-in for the platform's dex listing, for Robolectric only (not part of the SDK): a shadow of
 * dalvik.system.DexFile whose entries() lists the classes on the JVM class path, so that
 * ReflectionUtils.findClassEntry finds the mediation adapters as it does in an APK. Register it with
 * @Config(shadows = [ShadowDexFile::class]).
 */
package io.meltavan.stubs

import dalvik.system.DexFile
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.util.Collections
import java.util.Enumeration
import java.util.jar.JarFile

@Implements(DexFile::class)
class ShadowDexFile {

    @Implementation
    fun entries(): Enumeration<String> = Collections.enumeration(classNames)

    companion object {
        /** Class names of the class path, in class path order; a jar's manifest Class-Path is followed. */
        val classNames: List<String> by lazy {
            val names = ArrayList<String>()
            val seen = HashSet<File>()
            fun scan(file: File) {
                if (!file.exists() || !seen.add(file.canonicalFile)) return
                if (file.isDirectory) {
                    file.walkTopDown().filter { it.isFile && it.name.endsWith(".class") }
                        .forEach { names += it.relativeTo(file).path.removeSuffix(".class").replace(File.separatorChar, '.') }
                } else if (file.name.endsWith(".jar")) {
                    JarFile(file).use { jar ->
                        jar.entries().asSequence().filter { it.name.endsWith(".class") }
                            .forEach { names += it.name.removeSuffix(".class").replace('/', '.') }
                        jar.manifest?.mainAttributes?.getValue("Class-Path")?.split(" ")?.filter { it.isNotBlank() }
                            ?.forEach { scan(File(file.parentFile.toURI().resolve(it))) }
                    }
                }
            }
            System.getProperty("java.class.path").split(File.pathSeparator).forEach { scan(File(it)) }
            names
        }
    }
}
