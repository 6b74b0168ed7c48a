/*
 * Prepares AAR dependencies for a plain JDK build in one pass driven by key=value arguments. Each
 * AAR is unpacked afresh into its own folder under unpackDir. Its class jars are merged into
 * classesOut through keepClassEntry, its res tree is rewritten in place by normalizeForAapt1, and
 * its manifest package is collected. Without a manifest argument the run ends there. Otherwise it
 * runs aapt once over the app's and the libraries' res folders and, if asked, writes a properties
 * file naming the manifest, the resulting apk and the package.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build helper, run by exec-maven-plugin in JDK single-file source mode ("java AarPrep.java ...").
 *
 * 1. Unpacks every *.aar found in the given directories (put there by maven-dependency-plugin
 *    copy-dependencies), and extracts classes.jar plus libs/*.jar into a class output directory,
 *    so that javac, kotlinc and surefire see the AAR classes (target/classes is on every class path).
 * 2. Optionally links resources with Debian's aapt: own res first, then each AAR's res, generating
 *    R.java for the manifest package, for the extra app packages and for every AAR's package.
 * 3. Optionally writes com/android/tools/test_config.properties for Robolectric (binary resources).
 *
 * Usage: java AarPrep.java key=value ...
 *   aars=dir[,dir]  classesOut=dir  unpackDir=dir
 *   [manifest=file res=dir[,dir] assets=dir framework=apk aapt=exe gen=dir apk=file
 *    extraPackages=p1:p2 testConfig=file]
 */
public class AarPrep {
    /**
     * Captures the first package="..." value; spaces around the equals sign are allowed.
     */
    static final Pattern PKG = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        Map<String, String> o = new LinkedHashMap<>();
        for (String a : args) {
            // Splits at the first '=', so "a=b=c" gives key a and value b=c; every argument must
            // contain an '='.
            int i = a.indexOf('=');
            o.put(a.substring(0, i), a.substring(i + 1));
        }
        // classesOut, unpackDir and aars must always be given; the resource keys are read only
        // after the manifest check.
        Path classesOut = Paths.get(o.get("classesOut"));
        Path unpackDir = Paths.get(o.get("unpackDir"));
        Files.createDirectories(classesOut);
        List<Path> aars = new ArrayList<>();
        for (String d : o.get("aars").split(",")) {
            Path dir = Paths.get(d);
            // A listed directory that does not exist is skipped, so an empty dependency folder is
            // not an error.
            if (!Files.isDirectory(dir)) continue;
            try (Stream<Path> s = Files.list(dir)) {
                // Sorting keeps extraction order stable; entries are copied with REPLACE_EXISTING,
                // so when two archives hold the same class the later one in this order wins.
                s.filter(p -> p.toString().endsWith(".aar")).sorted().forEach(aars::add);
            }
        }
        List<Path> libRes = new ArrayList<>();
        Set<String> libPackages = new LinkedHashSet<>();
        for (Path aar : aars) {
            // Each AAR gets a folder named after its file, e.g. foo-1.0.aar unpacks into
            // unpackDir/foo-1.0.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dest = unpackDir.resolve(name);
            // Cleared first so files from an earlier run of a changed archive do not linger.
            deleteTree(dest);
            // A null filter keeps every entry of the AAR itself.
            unzip(aar, dest, null);
            Path cj = dest.resolve("classes.jar");
            if (Files.exists(cj)) unzip(cj, classesOut, AarPrep::keepClassEntry);
            Path libs = dest.resolve("libs");
            if (Files.isDirectory(libs)) {
                try (Stream<Path> s = Files.list(libs)) {
                    for (Path j : s.filter(p -> p.toString().endsWith(".jar")).sorted().collect(Collectors.toList()))
                        unzip(j, classesOut, AarPrep::keepClassEntry);
                }
            }
            Path res = dest.resolve("res");
            // Rewritten before the emptiness check, so only normalized folders reach aapt.
            if (Files.isDirectory(res)) normalizeForAapt1(res);
            if (Files.isDirectory(res)) {
                // A res folder with no entries is not passed to aapt.
                try (Stream<Path> s = Files.list(res)) { if (s.findAny().isPresent()) libRes.add(res); }
            }
            Path man = dest.resolve("AndroidManifest.xml");
            if (Files.exists(man)) {
                Matcher m = PKG.matcher(new String(Files.readAllBytes(man), StandardCharsets.UTF_8));
                if (m.find()) libPackages.add(m.group(1));
            }
        }
        System.out.println("[AarPrep] " + aars.size() + " AARs -> classes in " + classesOut);
        if (!o.containsKey("manifest")) return;

        Path manifest = Paths.get(o.get("manifest"));
        Matcher mm = PKG.matcher(new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8));
        // When the manifest has no package attribute this is null; remove(null) below is then
        // harmless and no custom package property is written.
        String mainPkg = mm.find() ? mm.group(1) : null;
        Set<String> extra = new LinkedHashSet<>();
        if (o.get("extraPackages") != null)
            for (String p : o.get("extraPackages").split("[:,\\s]+")) if (!p.isEmpty()) extra.add(p);
        extra.addAll(libPackages);
        // The manifest package already gets its R through -M, so it is kept out of
        // --extra-packages.
        extra.remove(mainPkg);

        Path gen = Paths.get(o.get("gen"));
        // Emptied so R classes of packages that are gone do not stay; gen, apk and framework must
        // all be given from here on.
        deleteTree(gen);
        Files.createDirectories(gen);
        Path apk = Paths.get(o.get("apk"));
        // The absolute path guarantees a parent even for a bare file name.
        Files.createDirectories(apk.toAbsolutePath().getParent());
        // -f overwrites the apk, -m puts R.java in package folders under gen, and
        // --auto-add-overlay lets later -S folders add resources the earlier ones lack.
        List<String> cmd = new ArrayList<>(Arrays.asList(o.getOrDefault("aapt", "aapt"), "package", "-f", "-m",
                "--auto-add-overlay", "--no-version-vectors",
                "-M", manifest.toString(), "-I", o.get("framework"), "-J", gen.toString(), "-F", apk.toString()));
        if (o.get("res") != null)
            for (String r : o.get("res").split(",")) if (Files.isDirectory(Paths.get(r))) { cmd.add("-S"); cmd.add(r); }
        for (Path r : libRes) { cmd.add("-S"); cmd.add(r.toString()); }
        if (o.get("assets") != null && Files.isDirectory(Paths.get(o.get("assets")))) { cmd.add("-A"); cmd.add(o.get("assets")); }
        if (!extra.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", extra)); }
        // The +1 counts the manifest package on top of the extras.
        System.out.println("[AarPrep] aapt with " + libRes.size() + " library res dirs, R for " + (extra.size() + 1) + " packages");
        // inheritIO sends aapt's messages straight to the build log.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        // A failed link stops the run before any test config is written.
        if (rc != 0) throw new IllegalStateException("aapt failed with exit code " + rc);

        if (o.get("testConfig") != null) {
            Path tc = Paths.get(o.get("testConfig"));
            Files.createDirectories(tc.toAbsolutePath().getParent());
            Properties props = new Properties();
            // Absolute paths keep the file usable from whatever directory the tests run in.
            props.setProperty("android_merged_manifest", manifest.toAbsolutePath().toString());
            props.setProperty("android_resource_apk", apk.toAbsolutePath().toString());
            if (mainPkg != null) props.setProperty("android_custom_package", mainPkg);
            try (OutputStream os = Files.newOutputStream(tc)) { props.store(os, "written by AarPrep"); }
        }
    }

    /**
     * Matches a self-closing id tag or an empty open/close pair, e.g. <id name="x"/> or <id
     * name="x"></id>; an id tag with content is left alone.
     */
    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
    /**
     * Group 1 keeps the tag up to the format attribute that follows an android: name, so replacing
     * with $1 drops only that attribute.
     */
    static final Pattern ANDROID_ATTR_WITH_FORMAT = Pattern.compile("(<attr\\s[^>]*?name=\"android:[^\"]+\"[^>]*?)\\s+format=\"[^\"]*\"");
    /**
     * Covers the reverse order, with the format attribute just before the android: name.
     */
    static final Pattern FORMAT_BEFORE_ANDROID_NAME = Pattern.compile("(<attr)\\s+format=\"[^\"]*\"(\\s+name=\"android:)");

    /**
     * AARs are built for aapt2; rewrite the aapt2-only forms that aapt (v1) rejects:
     * values: {@code <id name="x"/>} becomes {@code <item type="id" name="x"/>}, and a format on an
     * android: attr inside declare-styleable is dropped; other XML (layouts...): a forward reference
     * {@code "@id/x"} becomes {@code "@+id/x"}.
     */
    static void normalizeForAapt1(Path res) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            // XML files lying directly in res, outside any type folder, are skipped.
            files = s.filter(p -> p.toString().endsWith(".xml") && !p.getParent().equals(res)).collect(Collectors.toList());
        }
        for (Path f : files) {
            String x = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
            String y;
            // Any folder starting with values, qualified ones like values-v21 included, gets the
            // values rewrites.
            if (f.getParent().getFileName().toString().startsWith("values")) {
                y = ID_TAG.matcher(x).replaceAll("<item type=\"id\" name=\"$1\"/>");
                // Both attribute orders are handled, on every attr tag naming an android:
                // attribute anywhere in the file.
                y = FORMAT_BEFORE_ANDROID_NAME.matcher(y).replaceAll("$1$2");
                y = ANDROID_ATTR_WITH_FORMAT.matcher(y).replaceAll("$1");
            } else {
                // A plain text swap on every quoted value starting with @id/, e.g.
                // android:layout_below="@id/title" becomes "@+id/title".
                y = x.replace("\"@id/", "\"@+id/");
            }
            // Only changed files are written, so untouched ones keep their timestamps.
            if (!y.equals(x)) Files.write(f, y.getBytes(StandardCharsets.UTF_8));
        }
    }

    static boolean keepClassEntry(String name) {
        // By operator precedence, everything outside META-INF is kept, and inside it only services
        // entries and .kotlin_module files are kept: META-INF/MANIFEST.MF and META-INF/x.SF are
        // dropped, META-INF/main.kotlin_module stays.
        return !name.equals("META-INF/MANIFEST.MF") && !name.startsWith("META-INF/") || name.startsWith("META-INF/services/")
                || name.endsWith(".kotlin_module");
    }

    static void unzip(Path zip, Path dest, java.util.function.Predicate<String> filter) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            ZipEntry e;
            while ((e = zin.getNextEntry()) != null) {
                if (filter != null && !filter.test(e.getName())) continue;
                Path out = dest.resolve(e.getName()).normalize();
                // An entry whose name leads outside dest, such as ../x, stops the whole unzip with
                // an IOException.
                if (!out.startsWith(dest.normalize())) throw new IOException("bad entry " + e.getName());
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                // Parent folders are made here because archives may omit directory entries.
                Files.createDirectories(out.getParent());
                // Copies only the current entry's bytes; an existing file is overwritten.
                Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse path order deletes children before their folders; a missing path returns
            // early above.
            for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }
}
