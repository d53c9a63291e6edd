import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven (exec-maven-plugin, phase generate-sources) with the JDK's
 * single-file source launcher: {@code java src/build/PrepareAndroid.java key=value ...}.
 *
 * <ol>
 *   <li>unpacks every AAR (in Maven's dependency order) under {@code work}/aar/NN-name/;</li>
 *   <li>extracts their classes.jar and libs/*.jar into target/classes (test-scope AARs into
 *       target/test-classes), since Maven puts no AAR on a class path;</li>
 *   <li>runs {@code aapt package} over the app's res/ plus each AAR's res/, writing the
 *       resource APK for Robolectric and R.java for the app package, the extra packages given,
 *       and the package of every AAR (their classes use their own R, made at app build time);</li>
 *   <li>unpacks every apklib (a library served only as source): its src/ goes to
 *       {@code work}/apklib-src for javac, its res/ and package join the aapt run.</li>
 * </ol>
 */
public class PrepareAndroid {
    public static void main(String[] args) throws Exception {
        java.util.Map<String, String> a = new java.util.HashMap<>();
        for (String arg : args) {
            int eq = arg.indexOf('=');
            a.put(arg.substring(0, eq), arg.substring(eq + 1));
        }
        if (!Files.isRegularFile(Paths.get(a.get("framework")))) {
            System.err.println("missing " + a.get("framework")
                    + ": apt-get install aapt android-framework-res");
            System.exit(2);
        }
        Path work = Paths.get(a.get("work"));
        Path aarDir = work.resolve("aar");
        deleteTree(aarDir);
        Files.createDirectories(aarDir);

        List<Path> resDirs = new ArrayList<>();
        Set<String> packages = new LinkedHashSet<>();
        for (String p : a.getOrDefault("extraPackages", "").split(":")) {
            if (!p.isEmpty()) packages.add(p);
        }

        Set<String> ids = new LinkedHashSet<>();
        int n = 0;
        for (String aar : split(a.get("aars"))) {
            String name = Paths.get(aar).getFileName().toString().replaceFirst("\\.aar$", "");
            Path dir = aarDir.resolve(String.format("%02d-%s", n++, name));
            unzip(Paths.get(aar), dir);
            extractJars(dir, Paths.get(a.get("classes")));
            // androidx and material repeat the support library's attributes in other formats, which aapt v1
            // refuses: their R classes are made from the support library's resources of the same names
            boolean skipRes = aar.contains("/androidx/") || aar.contains("/com/google/android/material/");
            if (!skipRes && Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res"));
            // their ids carry no format: they join, so that androidx code finds the ids it reads in its R
            Path values = dir.resolve("res/values/values.xml");
            if (skipRes && Files.isRegularFile(values)) {
                Matcher m = ID.matcher(new String(Files.readAllBytes(values), StandardCharsets.UTF_8));
                while (m.find()) ids.add(m.group());
            }
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            if (pkg != null) packages.add(pkg);
        }
        Path idRes = work.resolve("androidx-ids");
        deleteTree(idRes);
        Files.createDirectories(idRes.resolve("values"));
        Files.write(idRes.resolve("values/ids.xml"), ("<resources>\n" + String.join("\n", ids) + "\n</resources>\n")
                .getBytes(StandardCharsets.UTF_8));
        resDirs.add(idRes);
        Path apklibSrc = work.resolve("apklib-src");
        deleteTree(apklibSrc);
        Files.createDirectories(apklibSrc);
        for (String apklib : split(a.get("apklibs"), ".apklib")) {
            Path dir = work.resolve("apklib").resolve(Paths.get(apklib).getFileName().toString());
            deleteTree(dir);
            unzip(Paths.get(apklib), dir);
            if (Files.isDirectory(dir.resolve("src"))) copyTree(dir.resolve("src"), apklibSrc);
            if (Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res"));
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            if (pkg != null) packages.add(pkg);
        }
        for (String aar : split(a.get("testAars"))) {
            Path dir = work.resolve("aar-test").resolve(Paths.get(aar).getFileName().toString());
            unzip(Paths.get(aar), dir);
            extractJars(dir, Paths.get(a.get("testClasses")));
        }

        String appPackage = manifestPackage(Paths.get(a.get("manifest")));
        packages.remove(appPackage);
        Path rDir = work.resolve("r");
        deleteTree(rDir);
        Files.createDirectories(rDir);

        List<String> cmd = new ArrayList<>(List.of(
                a.getOrDefault("aapt", "aapt"), "package", "-f", "-m", "--auto-add-overlay",
                "-M", a.get("manifest"),
                "-I", a.get("framework"),
                "-S", a.get("res")));
        String assets = a.get("assets");
        if (assets != null && Files.isDirectory(Paths.get(assets))) {
            cmd.add("-A");
            cmd.add(assets);
        }
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", packages));
        }
        cmd.addAll(List.of("-J", rDir.toString(), "-F", a.get("apk")));
        Process proc;
        try {
            proc = new ProcessBuilder(cmd).inheritIO().start();
        } catch (IOException e) {
            System.err.println("cannot run " + cmd.get(0) + " (apt-get install aapt): " + e.getMessage());
            System.exit(2);
            return;
        }
        int rc = proc.waitFor();
        if (rc != 0) {
            System.err.println("aapt failed (" + rc + "): " + String.join(" ", cmd));
            System.exit(rc);
        }
        // the app keeps its own Manifest class (the permission constants) in src/main/java
        Files.deleteIfExists(rDir.resolve(appPackage.replace('.', '/')).resolve("Manifest.java"));
    }

    private static List<String> split(String pathList) {
        return split(pathList, ".aar");
    }

    private static List<String> split(String pathList, String suffix) {
        List<String> out = new ArrayList<>();
        if (pathList == null) return out;
        for (String s : pathList.split(Pattern.quote(File.pathSeparator))) {
            if (s.isEmpty()) continue;
            if (!s.endsWith(suffix) || !Files.isRegularFile(Paths.get(s))) {
                throw new IllegalArgumentException("not an " + suffix + " file: " + s);
            }
            out.add(s);
        }
        return out;
    }

    private static final Pattern ID = Pattern.compile("<item name=\"[^\"]+\" type=\"id\"/>");

    private static final Pattern PACKAGE = Pattern.compile("<manifest\\b[^>]*?\\spackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL);

    private static String manifestPackage(Path manifest) throws IOException {
        if (!Files.isRegularFile(manifest)) return null;
        Matcher m = PACKAGE.matcher(new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8));
        return m.find() ? m.group(1) : null;
    }

    /** classes.jar and libs/*.jar of an unpacked AAR, extracted into a classes directory. */
    private static void extractJars(Path aarDir, Path classesDir) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.isRegularFile(aarDir.resolve("classes.jar"))) jars.add(aarDir.resolve("classes.jar"));
        Path libs = aarDir.resolve("libs");
        if (Files.isDirectory(libs)) {
            try (var s = Files.list(libs)) {
                s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
            }
        }
        for (Path jar : jars) {
            try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
                for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                    if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
                    Path out = classesDir.resolve(e.getName()).normalize();
                    if (!out.startsWith(classesDir)) throw new IOException("bad entry " + e.getName());
                    Files.createDirectories(out.getParent());
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static void unzip(Path zip, Path dir) throws IOException {
        try (ZipFile zf = new ZipFile(zip.toFile())) {
            for (Enumeration<? extends ZipEntry> en = zf.entries(); en.hasMoreElements(); ) {
                ZipEntry e = en.nextElement();
                Path out = dir.resolve(e.getName()).normalize();
                if (!out.startsWith(dir)) throw new IOException("bad entry " + e.getName());
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                    continue;
                }
                Files.createDirectories(out.getParent());
                try (InputStream in = zf.getInputStream(e)) {
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static void copyTree(Path from, Path to) throws IOException {
        try (var s = Files.walk(from)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                Path out = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(out);
                else Files.copy(p, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (var s = Files.walk(dir)) {
            for (Path p : (Iterable<Path>) s.sorted(java.util.Comparator.reverseOrder())::iterator) {
                Files.delete(p);
            }
        }
    }
}
