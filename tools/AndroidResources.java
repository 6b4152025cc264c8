/*
 * Build helper, run by the pom (exec-maven-plugin) as a single-file Java program:
 *   java tools/AndroidResources.java <basedir> <targetdir> <android-all jar>
 * 1. unpacks classes.jar and libs/*.jar of every AAR in target/aars into target/aar-classes;
 * 2. copies each AAR's res/ into target/android/res, rewriting what Debian's aapt v1 can't read;
 * 3. runs aapt with src/main/res first: R.java of io.meltavan.sdk into target/generated-sources/r,
 *    and the resource package for the host app's manifest (src/test/AndroidManifest.xml);
 * 4. writes an R class per AAR package from its R.txt with the merged ids and compiles them into
 *    target/aar-classes;
 * 5. writes com/android/tools/test_config.properties so Robolectric finds the resources.
 * It does nothing when its outputs are newer than all of its inputs.
 */

import javax.tools.ToolProvider;
import java.io.*;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidResources {
    /**
     * Passed to aapt with -I so that references to android: resources and attributes resolve
     * against the platform framework package.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]), target = Paths.get(args[1]);
        Path androidAll = Paths.get(args[2]);
        Path aars = target.resolve("aars"), out = target.resolve("android");
        Path classes = target.resolve("aar-classes"), rSrc = target.resolve("generated-sources/r");
        Path stamp = out.resolve("stamp");
        // Every path whose change forces a rebuild. Files.walk on a file yields just that file; on
        // a folder it yields the folder and everything under it, so added or removed files also
        // count.
        List<Path> inputs = new ArrayList<>(List.of(base.resolve("pom.xml"), base.resolve("tools/AndroidResources.java")));
        for (String dir : List.of("src/main/res", "src/main/AndroidManifest.xml", "src/test/AndroidManifest.xml")) {
            if (Files.exists(base.resolve(dir))) try (Stream<Path> s = Files.walk(base.resolve(dir))) { s.forEach(inputs::add); }
        }
        // The work is skipped only when the stamp and the generated R sources both exist and every
        // input is strictly older than the stamp; an equal timestamp counts as stale.
        if (Files.exists(stamp) && Files.exists(rSrc)) {
            long built = Files.getLastModifiedTime(stamp).toMillis();
            boolean fresh = true;
            for (Path p : inputs) fresh &= Files.getLastModifiedTime(p).toMillis() < built;
            if (fresh) { System.out.println("AndroidResources: up to date"); return; }
        }
        // Outputs are cleared first so that files from an AAR that has been removed do not linger.
        // The stamp lives under out, so a run that fails after this point rebuilds next time.
        deleteTree(out); deleteTree(classes); deleteTree(rSrc);
        Files.createDirectories(classes); Files.createDirectories(rSrc);

        // AAR classes, resources, R.txt and packages
        Map<String, List<String>> rTxtByPackage = new TreeMap<>();
        // Shared across all AARs so a macro defined in one AAR can be expanded in another. When
        // two AARs define the same name, the one later in sorted file order wins.
        Map<String, String> macros = new HashMap<>();
        List<Path> resDirs = new ArrayList<>();
        List<Path> aarFiles;
        // Sorting fixes the order of the unpacked classes, the resource folders and the -S
        // arguments from one run to the next.
        try (Stream<Path> s = Files.list(aars)) { aarFiles = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
        Map<Path, Map<String, byte[]>> resFiles = new LinkedHashMap<>();
        for (Path aar : aarFiles) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Map<String, byte[]> res = new TreeMap<>();
            String pkg = null, rTxt = null;
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    byte[] data = zip.getInputStream(e).readAllBytes();
                    // Every jar unpacks into the one aar-classes folder, so a class found in two
                    // jars ends up as the copy written last.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) unjar(data, classes);
                    else if (n.equals("AndroidManifest.xml")) pkg = attr(new String(data, StandardCharsets.UTF_8), "package");
                    else if (n.equals("R.txt")) rTxt = new String(data, StandardCharsets.UTF_8);
                    else if (n.startsWith("res/") && !droppedFolder(n)) res.put(n.substring(4), data);
                }
            }
            if (pkg != null && rTxt != null && !rTxt.isBlank())
                rTxtByPackage.computeIfAbsent(pkg, k -> new ArrayList<>()).addAll(Arrays.asList(rTxt.split("\n")));
            if (!res.isEmpty()) {
                Path dir = out.resolve("res").resolve(name);
                resFiles.put(dir, res);
                resDirs.add(dir);
                for (Map.Entry<String, byte[]> f : res.entrySet()) {
                    // Macros are collected from every values folder before any file is written,
                    // because the rewrite needs the full table.
                    if (!f.getKey().startsWith("values")) continue;
                    Matcher m = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>").matcher(new String(f.getValue(), StandardCharsets.UTF_8));
                    while (m.find()) macros.put(m.group(1), m.group(2));
                }
            }
        }
        // Files are written only in this second pass, after all macros are known. Non-XML
        // resources such as images are copied byte for byte.
        for (Map.Entry<Path, Map<String, byte[]>> dir : resFiles.entrySet()) {
            for (Map.Entry<String, byte[]> f : dir.getValue().entrySet()) {
                Path p = dir.getKey().resolve(f.getKey());
                Files.createDirectories(p.getParent());
                byte[] data = f.getValue();
                if (f.getKey().endsWith(".xml")) data = rewrite(f.getKey(), new String(data, StandardCharsets.UTF_8), macros).getBytes(StandardCharsets.UTF_8);
                Files.write(p, data);
            }
        }

        // aapt: library R, then the host app's resource package
        Files.createDirectories(out);
        // -f overwrites earlier outputs, and --auto-add-overlay lets later -S folders add
        // resources the earlier ones lack. The first -S folder takes precedence, so the SDK's own
        // res overrides the AARs'.
        List<String> common = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay", "-I", FRAMEWORK));
        List<String> res = new ArrayList<>();
        if (Files.exists(base.resolve("src/main/res"))) res.addAll(List.of("-S", base.resolve("src/main/res").toString()));
        for (Path d : resDirs) res.addAll(List.of("-S", d.toString()));
        List<String> lib = new ArrayList<>(common);
        // This R holds ids for the SDK resources and all AAR resources together. The merged map
        // below is read from it.
        lib.addAll(List.of("-m", "-J", rSrc.toString(), "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-F", out.resolve("library.ap_").toString()));
        lib.addAll(res);
        run(lib);
        Path hostManifest = base.resolve("src/test/AndroidManifest.xml");
        Path apk = out.resolve("library.ap_");
        // When the host manifest exists, Robolectric is pointed at the app package; otherwise it
        // uses the library package.
        if (Files.exists(hostManifest)) {
            apk = out.resolve("app.ap_");
            List<String> app = new ArrayList<>(common);
            app.addAll(List.of("-M", hostManifest.toString(), "-F", apk.toString()));
            app.addAll(res);
            run(app);
        }

        // R of every AAR package, with the merged ids
        Map<String, Integer> merged = new HashMap<>();
        Path ownR;
        try (Stream<Path> s = Files.walk(rSrc)) { ownR = s.filter(p -> p.getFileName().toString().equals("R.java")).findFirst().orElseThrow(); }
        String type = null;
        // Tracks the nested class being read and records each int field as type.name. For example,
        // app_name=0x7f040000 inside class string becomes string.app_name. Integer.decode reads
        // both hex and decimal values.
        for (String line : Files.readAllLines(ownR)) {
            Matcher c = Pattern.compile("public static final class (\\w+)").matcher(line);
            Matcher f = Pattern.compile("public static final int (\\w+)=(0x[0-9a-fA-F]+|\\d+);").matcher(line);
            if (c.find()) type = c.group(1);
            else if (f.find()) merged.put(type + "." + f.group(1), Integer.decode(f.group(2)));
        }
        // A null parent keeps the build JVM's own classes out, so android.R$attr and its platform
        // attribute ids come from the android-all jar.
        Class<?> androidAttr = new URLClassLoader(new URL[]{androidAll.toUri().toURL()}, null).loadClass("android.R$attr");
        Path aarRSrc = out.resolve("r-src");
        List<File> sources = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : rTxtByPackage.entrySet()) {
            // The SDK package already has the aapt R in rSrc, so a second R for it would clash.
            if (e.getKey().equals("io.meltavan.sdk")) continue;
            Path file = aarRSrc.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, packageR(e.getKey(), e.getValue(), merged, androidAttr));
            sources.add(file.toFile());
        }
        var javac = ToolProvider.getSystemJavaCompiler();
        try (var fm = javac.getStandardFileManager(null, null, StandardCharsets.UTF_8)) {
            // Compiles into aar-classes beside the unpacked AAR classes. -Xlint:-options silences
            // the warning about the old -source and -target level.
            boolean ok = javac.getTask(null, fm, null, List.of("-d", classes.toString(), "-nowarn", "-source", "8", "-target", "8", "-Xlint:-options"),
                null, fm.getJavaFileObjectsFromFiles(sources)).call();
            if (!ok) throw new IllegalStateException("compiling the AAR R classes failed");
        }

        Path config = out.resolve("test-config/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // Robolectric reads this file from the classpath to find the resource package and the
        // package whose R it uses.
        Files.writeString(config, "android_resource_apk=" + apk.toAbsolutePath() + "\nandroid_custom_package=io.meltavan.sdk\n");
        Files.writeString(stamp, "");
        System.out.println("AndroidResources: " + aarFiles.size() + " AARs, " + sources.size() + " R classes, " + apk);
    }

    /** Folders aapt v1 (API 29) can't compile: qualified -v30 and above. */
    static boolean droppedFolder(String entry) {
        // Reads the API level of the folder directly under res/, whether -vN ends its qualifiers
        // or more qualifiers follow. res/values-v31/ and res/values-night-v31/ are dropped;
        // res/drawable-v21/ is kept.
        Matcher m = Pattern.compile("^res/[^/]*-v(\\d+)(-[^/]*)?/").matcher(entry);
        return m.find() && Integer.parseInt(m.group(1)) >= 30;
    }

    static String rewrite(String path, String xml, Map<String, String> macros) {
        xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        // Macro definitions are removed, and each @macro/name reference is replaced by its value
        // from the table. An unknown name is left as written, and quoteReplacement keeps $ and
        // backslashes in values literal.
        xml = xml.replaceAll("<macro name=\"[^\"]+\">[^<]*</macro>", "");
        Matcher m = Pattern.compile("@macro/([\\w.]+)").matcher(xml);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
        m.appendTail(sb);
        xml = sb.toString();
        // lStar declarations are removed outright. Other android: attributes keep their
        // declaration but lose format, in either attribute order.
        xml = xml.replaceAll("<attr name=\"android:lStar\"\\s*/>", "");
        xml = xml.replaceAll("(<attr name=\"android:[^\"]+\") format=\"[^\"]*\"", "$1");
        xml = xml.replaceAll("<attr format=\"[^\"]*\" (name=\"android:[^\"]+\")", "<attr $1");
        xml = xml.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item name=\"$1\" type=\"dimen\">$2</item>");
        // Only layout folders, such as layout or layout-land, turn @id references into @+id, which
        // declares the id where it is used.
        if (path.startsWith("layout")) xml = xml.replace("\"@id/", "\"@+id/");
        return xml;
    }

    /** R.java of one package: each R.txt name with its merged id (0 when aapt dropped it). */
    static String packageR(String pkg, List<String> rTxt, Map<String, Integer> merged, Class<?> androidAttr) {
        Map<String, Set<String>> fields = new TreeMap<>();
        Map<String, List<String>> styleables = new TreeMap<>();
        String current = null;
        for (String line : rTxt) {
            String[] t = line.trim().split(" ");
            if (t.length < 3) continue;
            // An int[] line opens a styleable. The styleable lines after it whose name starts with
            // Name_ add their attribute in R.txt order; styleable lines that do not match the open
            // one are dropped.
            if (t[0].equals("int[]")) { current = t[2]; styleables.put(current, new ArrayList<>()); }
            else if (t[1].equals("styleable")) { if (current != null && t[2].startsWith(current + "_")) styleables.get(current).add(t[2].substring(current.length() + 1)); }
            else fields.computeIfAbsent(t[1], k -> new TreeSet<>()).add(t[2]);
        }
        StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, Set<String>> type : fields.entrySet()) {
            sb.append("  public static final class ").append(type.getKey()).append(" {\n");
            for (String n : type.getValue())
                sb.append("    public static int ").append(n).append(" = ").append(merged.getOrDefault(type.getKey() + "." + n, 0)).append(";\n");
            sb.append("  }\n");
        }
        sb.append("  public static final class styleable {\n");
        for (Map.Entry<String, List<String>> s : styleables.entrySet()) {
            List<long[]> attrs = new ArrayList<>(); // {id, position in R.txt}
            for (int i = 0; i < s.getValue().size(); i++) {
                String a = s.getValue().get(i);
                long id;
                if (a.startsWith("android_")) {
                    // substring(8) strips the android_ prefix, so android_textColor reads
                    // android.R.attr.textColor. An attribute the jar lacks gets 0.
                    try { id = androidAttr.getField(a.substring(8)).getInt(null); } catch (ReflectiveOperationException e) { id = 0; }
                } else id = merged.getOrDefault("attr." + a, 0);
                // Masked to an unsigned value so the sort orders ids numerically even when an id
                // has its top bit set.
                attrs.add(new long[]{id & 0xffffffffL, i});
            }
            // The array is sorted by id, and each index constant names its attribute's new slot.
            // For example, x=0x7f030001 and android_textColor=0x01010098 give the array
            // {0x01010098, 0x7f030001}, with Name_android_textColor = 0 and Name_x = 1.
            attrs.sort(Comparator.comparingLong(x -> x[0]));
            sb.append("    public static int[] ").append(s.getKey()).append(" = {")
                .append(attrs.stream().map(x -> String.valueOf((int) x[0])).collect(Collectors.joining(", "))).append("};\n");
            for (int i = 0; i < attrs.size(); i++)
                sb.append("    public static int ").append(s.getKey()).append('_').append(s.getValue().get((int) attrs.get(i)[1])).append(" = ").append(i).append(";\n");
        }
        return sb.append("  }\n}\n").toString();
    }

    static void unjar(byte[] jar, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                // Module descriptors, multi-release folders and the jar manifest belong to one
                // jar, so they are skipped because many jars share this folder. Every other entry
                // overwrites what is already there.
                if (e.isDirectory() || n.endsWith("module-info.class") || n.startsWith("META-INF/versions/") || n.equals("META-INF/MANIFEST.MF")) continue;
                Path p = dir.resolve(n);
                Files.createDirectories(p.getParent());
                Files.write(p, in.readAllBytes());
            }
        }
    }

    static String attr(String xml, String name) {
        // Returns the first match anywhere in the text, for example package="a.b.c" gives a.b.c,
        // or null when there is no match.
        Matcher m = Pattern.compile(name + "=\"([^\"]+)\"").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    static void run(List<String> cmd) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Output is read to the end before waitFor, so the process cannot stall on a full pipe. It
        // is printed only when the exit code is non-zero.
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            System.err.println(output);
            throw new IllegalStateException("aapt failed");
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse path order deletes children before their folders, since a non-empty folder
            // cannot be deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
