// Build step run by pom.xml (JDK single-file program): expands the AARs Maven copied, links the app's
// resources with Debian's aapt into R classes and a resource apk, and points Robolectric at them.
// Usage: java AndroidBuild.java <aarDir> <classesDir> <workDir> <manifest> <resDir> <assetsDir> <extraPackages> [<testAarDir> <testClassesDir>]
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class AndroidBuild {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] a) throws Exception {
        Path aars = Paths.get(a[0]), classes = Paths.get(a[1]), work = Paths.get(a[2]);
        // The packages for which aapt writes R classes start from the colon-separated list in the
        // seventh argument. Each expanded AAR's manifest package is appended below, at most once,
        // so library code that uses its own R class finds one holding the merged ids.
        List<String> packages = new ArrayList<>(Arrays.asList(a[6].split(":")));
        List<String> res = new ArrayList<>();
        // AARs are taken in sorted file-name order, since list sorts, so res overlays and class
        // overwrites come out the same on every run. Each AAR is unpacked into its own folder,
        // named after the file without .aar, and its jars are merged into the shared classes
        // folder.
        for (Path aar : list(aars)) {
            Path dir = work.resolve("aars").resolve(aar.getFileName().toString().replace(".aar", ""));
            unzip(aar, dir);
            expandClasses(dir, classes);
            Path manifest = dir.resolve("AndroidManifest.xml");
            if (Files.exists(manifest)) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(Files.readAllBytes(manifest), "UTF-8"));
                if (m.find() && !packages.contains(m.group(1))) packages.add(m.group(1));
            }
            Path r = dir.resolve("res");
            // Only a res folder with at least one entry is passed to aapt as an extra -S source.
            if (Files.isDirectory(r) && list(r).size() > 0) res.add(r.toString());
        }
        // Test AARs are handled only when both trailing arguments are given (more than eight in
        // all). A test AAR whose file name also sits in the main AAR folder is skipped, because
        // its classes were already merged above.
        if (a.length > 8) for (Path aar : list(Paths.get(a[7]))) {
            if (Files.exists(aars.resolve(aar.getFileName()))) continue;
            Path dir = work.resolve("test-aars").resolve(aar.getFileName().toString().replace(".aar", ""));
            unzip(aar, dir);
            expandClasses(dir, Paths.get(a[8]));
        }
        Path rJava = work.resolve("generated-sources/r"), apk = work.resolve("resources.apk");
        Files.createDirectories(rJava);
        // --auto-add-overlay lets the AAR res folders add resources that the app's own res lacks.
        // -I with the framework apk resolves android: references.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors",
                "-M", a[3], "-I", FRAMEWORK, "-S", a[4]));
        for (String r : res) { cmd.add("-S"); cmd.add(r); }
        cmd.add("-A"); cmd.add(assets(work, Paths.get(a[5])).toString());
        // -m with -J writes each R.java into package folders under generated-sources/r, and -F
        // writes the linked resources and manifest into resources.apk.
        cmd.addAll(Arrays.asList("--extra-packages", String.join(":", packages), "-m", "-J", rJava.toString(), "-F", apk.toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        Path config = work.resolve("test-config/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // Absolute paths are written so the properties stay valid whatever directory the tests run
        // from.
        Files.write(config, Arrays.asList("android_merged_manifest=" + Paths.get(a[3]).toAbsolutePath(),
                "android_resource_apk=" + apk.toAbsolutePath(), "android_custom_package=com.briravik.android.calling"));
    }

    // The third-party web assets come from their npm packages; the project's own lie in src/main/assets.
    static final String[][] NPM = {
            {"font-awesome@4.7.0", "font-awesome/css/font-awesome.min.css", "css", "font-awesome/fonts", "fonts"},
            {"material-design-iconic-font@2.2.0", "material-design-iconic-font/dist/css/material-design-iconic-font.min.css", "css",
                    "material-design-iconic-font/dist/fonts", "fonts"},
            {"pretty-checkbox@3.0.3", "pretty-checkbox/dist/pretty-checkbox.min.css", "css"},
            {"jquery@3.7.1", "jquery/dist/jquery.min.js", "js"}};

    static Path assets(Path work, Path own) throws Exception {
        Path npm = work.resolve("npm"), out = work.resolve("assets");
        // npm install runs only when node_modules/jquery is missing, so later builds reuse the
        // packages already in work/npm.
        if (!Files.isDirectory(npm.resolve("node_modules/jquery"))) {
            List<String> cmd = new ArrayList<>(Arrays.asList("npm", "install", "--no-save", "--no-audit", "--no-fund", "--prefix", npm.toString()));
            for (String[] p : NPM) cmd.add(p[0]);
            if (new ProcessBuilder(cmd).inheritIO().start().waitFor() != 0) throw new IllegalStateException("npm install failed");
        }
        // Each NPM row is the package spec followed by pairs of source path and target under
        // assets. For example, the pretty-checkbox CSS goes to assets/css/pretty-checkbox.min.css,
        // and font-awesome/fonts is copied whole into assets/fonts.
        for (String[] p : NPM)
            for (int i = 1; i < p.length; i += 2) copy(npm.resolve("node_modules").resolve(p[i]), out.resolve(p[i + 1]));
        // The project's own assets are copied last, so a file with the same relative path replaces
        // the npm one.
        if (Files.isDirectory(own)) copy(own, out);
        return out;
    }

    /** Copies a file or folder; a target without a dot in its name is a folder. */
    static void copy(Path from, Path to) throws IOException {
        if (Files.isDirectory(from)) {
            for (Path f : list(from)) {
                Path t = to.resolve(f.getFileName());
                if (Files.isDirectory(f)) copy(f, t);
                else {
                    Files.createDirectories(to);
                    Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
                }
            }
            return;
        }
        // For a single file whose target has no dot, such as css, the file keeps its own name
        // inside that folder: jquery.min.js copied to assets/js becomes assets/js/jquery.min.js.
        if (!to.getFileName().toString().contains(".")) to = to.resolve(from.getFileName());
        Files.createDirectories(to.getParent());
        Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
    }

    static List<Path> list(Path dir) throws IOException {
        List<Path> out = new ArrayList<>();
        // A missing folder gives an empty list rather than an error.
        if (Files.isDirectory(dir)) try (DirectoryStream<Path> s = Files.newDirectoryStream(dir)) { s.forEach(out::add); }
        Collections.sort(out);
        return out;
    }

    static void expandClasses(Path aarDir, Path classes) throws IOException {
        List<Path> jars = new ArrayList<>();
        jars.add(aarDir.resolve("classes.jar"));
        jars.addAll(list(aarDir.resolve("libs")));
        for (Path jar : jars) if (Files.exists(jar)) {
            boolean preAndroidx;
            // A jar with no entry under androidx/ is taken as built against the old support
            // library, and its class files are rewritten. A jar that already holds androidx
            // classes is copied unchanged.
            try (ZipFile z = new ZipFile(jar.toFile())) { preAndroidx = z.stream().noneMatch(e -> e.getName().startsWith("androidx/")); }
            unzip(jar, classes, preAndroidx);
        }
    }

    static void unzip(Path zip, Path to) throws IOException { unzip(zip, to, false); }

    static void unzip(Path zip, Path to, boolean jetify) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip.toFile()))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                // Folder entries, the jar manifest and its signature files are skipped. This keeps
                // the jars merged into one folder from overwriting each other's manifest, and
                // leaves no signature covering rewritten classes.
                if (e.isDirectory() || n.matches("META-INF/(MANIFEST\\.MF|.*\\.(SF|RSA|DSA))")) continue;
                Path out = to.resolve(n).normalize();
                Files.createDirectories(out.getParent());
                if (jetify && n.endsWith(".class")) Files.write(out, jetify(in.readAllBytes()));
                else Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    // What Android's build does with android.enableJetifier: a library built against the old support
    // library (the image slider) gets its class names moved to the androidx classes that replace them.
    static final String[][] JETIFY = {{"android/support/v4/view/PagerAdapter", "androidx/viewpager/widget/PagerAdapter"},
            {"android/support/v4/", "androidx/core/"}};

    /** Rewrites the names in a class file's constant pool (its UTF-8 entries). */
    static byte[] jetify(byte[] b) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(b.length);
        DataOutputStream out = new DataOutputStream(bytes);
        // The magic number and the minor and major version words are copied as they are; the
        // constant pool count follows.
        out.writeInt(in.readInt());
        out.writeInt(in.readInt());
        int n = in.readUnsignedShort();
        out.writeShort(n);
        // Constant pool indexes run from 1 to count minus 1. Each entry is a tag byte followed by
        // a payload whose size depends on the tag.
        for (int i = 1; i < n; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            // Tag 1 is a modified-UTF-8 string with a two-byte length, the form readUTF and
            // writeUTF use, so a replaced name gets its new length written. The PagerAdapter row
            // must come before the android/support/v4/ prefix row, or
            // android/support/v4/view/PagerAdapter would become androidx/core/view/PagerAdapter.
            if (tag == 1) {
                String s = in.readUTF();
                for (String[] m : JETIFY) s = s.replace(m[0], m[1]);
                out.writeUTF(s);
            } else if (tag == 5 || tag == 6) {
                out.writeLong(in.readLong());
                i++;
            } else if (tag == 7 || tag == 8 || tag == 16 || tag == 19 || tag == 20) out.writeShort(in.readUnsignedShort());
            else if (tag == 15) {
                // Tag 15, a method handle, is a one-byte kind plus a two-byte index. The
                // single-index tags above carry two bytes, and every remaining tag (fields,
                // methods, integers, floats, name-and-type, dynamic) carries four.
                out.writeByte(in.readUnsignedByte());
                out.writeShort(in.readUnsignedShort());
            } else out.writeInt(in.readInt());
        }
        // Everything after the pool (access flags, fields, methods, attributes) refers to entries
        // by index only, so it is copied byte for byte.
        in.transferTo(out);
        return bytes.toByteArray();
    }
}
