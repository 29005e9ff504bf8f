// The Android part of the Maven build, run by exec-maven-plugin as a single-file Java program:
// 1. mirrors src/main/java into target/generated-sources/main (links to each source);
// 2. unpacks each AAR's classes.jar and libs/*.jar into target/classes (test AARs into target/test-classes);
// 3. filters the AARs' resources for Debian's aapt and compiles them with src/main/res into the resource APK;
// 4. writes R.java for app.dpa.android and a small R.java for each library package;
// 5. writes the test_config.properties that Robolectric reads.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidBuild {
  /**
   * Every other method resolves its paths against these two fields, so main must set them before
   * it calls anything else.
   */
  static Path base, target;

  public static void main(String[] args) throws Exception {
    base = Paths.get(args[0]).toAbsolutePath();
    target = base.resolve("target");
    // The steps run in a fixed order: sources are mirrored, AARs are unpacked only when the stamp
    // differs, and aapt always runs last because it reads the res folders that unpacking leaves
    // under resDir.
    mirrorSources();
    Path stamp = target.resolve("aars/.unpacked");
    List<Path> mainAars = list(target.resolve("aars/main"));
    Set<String> mainNames = new HashSet<>();
    for (Path p : mainAars) mainNames.add(p.getFileName().toString());
    List<Path> testAars = new ArrayList<>();
    // A test AAR whose file name is also in the main list is skipped, so a library on both
    // classpaths is unpacked only once, into classes.
    for (Path p : list(target.resolve("aars/test")))
      if (!mainNames.contains(p.getFileName().toString())) testAars.add(p);
    Path resDir = target.resolve("aar-res");
    // The stamp names the AARs unpacked, so an AAR added to the pom is unpacked on the next build.
    String unpacked = Stream.concat(mainAars.stream(), testAars.stream()).map(p -> p.getFileName().toString()).collect(Collectors.joining("\n"));
    // The comparison is of exact text, and list sorts its result, so only adding, removing or
    // renaming an AAR changes the string and triggers a new unpack.
    if (!Files.exists(stamp) || !Files.readString(stamp).equals(unpacked)) {
      for (Path aar : mainAars) unpack(aar, target.resolve("classes"), resDir);
      for (Path aar : testAars) unpack(aar, target.resolve("test-classes"), null);
      Files.writeString(stamp, unpacked);
    }
    aapt(mainAars, resDir);
  }

  static List<Path> list(Path dir) throws IOException {
    // A missing aars folder gives an empty list instead of an exception, so a build without test
    // AARs still runs.
    if (!Files.isDirectory(dir)) return List.of();
    try (Stream<Path> s = Files.list(dir)) {
      // Sorting makes the stamp text stable between builds and fixes the order in which AARs are
      // unpacked and passed to aapt as -S folders.
      return s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
    }
  }

  static void mirrorSources() throws IOException {
    Path src = base.resolve("src/main/java");
    Path out = target.resolve("generated-sources/main");
    // The old mirror is removed first, because createSymbolicLink fails when the link already
    // exists, and so that a deleted source loses its link.
    deleteTree(out);
    try (Stream<Path> s = Files.walk(src)) {
      for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
        Path link = out.resolve(src.relativize(p));
        Files.createDirectories(link.getParent());
        Files.createSymbolicLink(link, p);
      }
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p, LinkOption.NOFOLLOW_LINKS)) return;
    try (Stream<Path> s = Files.walk(p)) {
      // Reverse order puts children before their parents, for example a/b/C.java before a/b before
      // a, so each directory is already empty when it is deleted.
      for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
    }
  }

  static void unpack(Path aar, Path classes, Path resDir) throws IOException {
    // The AAR's file name without .aar, for example core-1.9.0.aar gives core-1.9.0; aapt rebuilds
    // the same folder name under resDir to find this AAR's res and R.txt.
    String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
    try (ZipFile zip = new ZipFile(aar.toFile())) {
      for (ZipEntry e : Collections.list(zip.entries())) {
        String n = e.getName();
        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
          try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
            for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
              // Directories come from createDirectories; of META-INF only the manifest and the
              // .SF, .RSA and .DSA signature files are dropped, so other META-INF entries still
              // reach the classes tree.
              if (c.isDirectory() || c.getName().matches("META-INF/(MANIFEST\\.MF|.*\\.(SF|RSA|DSA))")) continue;
              Path outFile = classes.resolve(c.getName());
              Files.createDirectories(outFile.getParent());
              // Files.copy reads only the current entry of the nested jar, and REPLACE_EXISTING
              // lets a class from a later AAR in sorted order overwrite the same class from an
              // earlier one.
              Files.copy(jar, outFile, StandardCopyOption.REPLACE_EXISTING);
            }
          }
        } else if (resDir != null && !e.isDirectory() && (n.startsWith("res/") || n.equals("R.txt") || n.equals("AndroidManifest.xml"))) {
          Path outFile = resDir.resolve(name).resolve(n);
          Files.createDirectories(outFile.getParent());
          try (InputStream in = zip.getInputStream(e)) {
            Files.copy(in, outFile, StandardCopyOption.REPLACE_EXISTING);
          }
        }
      }
    }
    if (resDir != null && Files.isDirectory(resDir.resolve(name).resolve("res"))) filterRes(resDir.resolve(name).resolve("res"));
  }

  // Makes an AAR's res readable for aapt 10 against the API-29 framework-res.
  static void filterRes(Path res) throws IOException {
    List<Path> dirs;
    try (Stream<Path> s = Files.list(res)) { dirs = s.collect(Collectors.toList()); }
    // group(1) is the API-level qualifier, for example values-v31 gives 31, which is above 29, so
    // that directory is deleted.
    Pattern v = Pattern.compile("-v(\\d+)");
    Map<String, String> macros = new HashMap<>();
    // Pass 0 visits only the values folders and collects every macro into the map; pass 1 rewrites
    // every folder and substitutes the macros, so a macro defined in one file can be used in any
    // other.
    for (int pass = 0; pass < 2; pass++)
    for (Path d : dirs) {
      // A folder deleted in pass 0 no longer exists in pass 1 and is skipped here.
      if (!Files.isDirectory(d)) continue;
      Matcher m = v.matcher(d.getFileName().toString());
      if (m.find() && Integer.parseInt(m.group(1)) > 29) { deleteTree(d); continue; }
      boolean values = d.getFileName().toString().startsWith("values");
      if (pass == 0 && !values) continue;
      try (Stream<Path> s = Files.list(d)) {
        for (Path f : s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
          String t = Files.readString(f), o = t;
          if (pass == 0) {
            t = takeMacros(t, macros);
          } else if (values) {
            t = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item name=\"$1\" type=\"id\"/>");
            t = t.replaceAll("<attr name=\"android:lStar\"\\s*/>", "");
            t = t.replaceAll("<dimen name=\"([^\"]+)\">(-?[0-9.]+%)</dimen>", "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
            t = dropAndroidAttrFormats(t);
          } else {
            // Outside values folders, @id/x becomes @+id/x, so aapt creates the id instead of
            // requiring a declaration for it.
            t = t.replace("\"@id/", "\"@+id/");
          }
          if (pass == 1) {
            // The lookahead stops @macro/foo from matching the start of @macro/foobar, and
            // quoteReplacement keeps any $ or \ in a macro value literal.
            for (Map.Entry<String, String> e : macros.entrySet()) t = t.replaceAll("@macro/" + e.getKey() + "(?![A-Za-z0-9_])", Matcher.quoteReplacement(e.getValue()));
            t = t.replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
          }
          if (!t.equals(o)) Files.writeString(f, t);
        }
      }
    }
  }

  static String dropAndroidAttrFormats(String t) {
    Matcher m = Pattern.compile("<attr [^>]*name=\"android:[^\"]+\"[^>]*>").matcher(t);
    StringBuilder sb = new StringBuilder();
    while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(m.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
    m.appendTail(sb);
    return sb.toString();
  }

  static String takeMacros(String t, Map<String, String> macros) {
    Matcher m = Pattern.compile("\\s*<macro name=\"([^\"]+)\">([^<]*)</macro>").matcher(t);
    while (m.find()) macros.put(m.group(1), m.group(2).trim());
    return m.replaceAll("");
  }

  static void aapt(List<Path> aars, Path resDir) throws Exception {
    Path gen = target.resolve("generated-sources/r");
    Path symbols = target.resolve("r-symbols");
    Files.createDirectories(gen);
    Files.createDirectories(symbols);
    List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
        "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
        "-I", "/usr/share/android-framework-res/framework-res.apk",
        "-J", gen.toString(), "-F", target.resolve("app.ap_").toString(),
        "--output-text-symbols", symbols.toString(), "-S", base.resolve("src/main/res").toString()));
    if (Files.isDirectory(base.resolve("src/main/assets"))) cmd.addAll(List.of("-A", base.resolve("src/main/assets").toString()));
    List<String[]> libs = new ArrayList<>();
    for (Path aar : aars) {
      Path dir = resDir.resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
      // The AARs' res folders follow src/main/res in sorted order, and --auto-add-overlay lets
      // them add resources the app itself does not declare.
      if (Files.isDirectory(dir.resolve("res"))) cmd.addAll(List.of("-S", dir.resolve("res").toString()));
      Path rtxt = dir.resolve("R.txt");
      // A library R is written only for an AAR whose R.txt is non-empty and whose manifest has a
      // package attribute.
      if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
        if (m.find()) libs.add(new String[] {m.group(1), rtxt.toString()});
      }
    }
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    Map<String, String> ids = new HashMap<>();
    for (String l : Files.readAllLines(symbols.resolve("R.txt"))) {
      // A symbol line reads type, class, name, value, for example "int string app_name
      // 0x7f0e0001", which gives key "string app_name"; the limit of 4 keeps a styleable's "{ ...
      // }" value whole.
      String[] f = l.split(" ", 4);
      ids.put(f[1] + " " + f[2], f[3]);
    }
    // The set starts with the app's package so that no library overwrites aapt's own R.java, and
    // add returns false for a repeated package, so each package is written once.
    Set<String> done = new HashSet<>(List.of("app.dpa.android"));
    for (String[] lib : libs) if (done.add(lib[0])) writeLibraryR(gen, lib[0], Paths.get(lib[1]), ids);
    Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
    Files.createDirectories(cfg.getParent());
    Files.writeString(cfg, "android_resource_apk=" + target.resolve("app.ap_") + "\n"
        + "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
        + "android_merged_assets=" + base.resolve("src/main/assets") + "\n"
        + "android_custom_package=app.dpa.android\n");
  }

  // One R.java for a library package: the symbols of its AAR's R.txt, with the ids aapt gave them.
  static void writeLibraryR(Path gen, String pkg, Path rtxt, Map<String, String> ids) throws IOException {
    Map<String, StringBuilder> types = new TreeMap<>();
    for (String l : Files.readAllLines(rtxt)) {
      String[] f = l.split(" ", 4);
      if (f.length < 3) continue;
      String value = ids.get(f[1] + " " + f[2]);
      // A symbol that aapt did not assign gets 0 or an empty array.
      if (value == null) value = f[0].equals("int[]") ? "{ }" : "0";
      StringBuilder sb = types.computeIfAbsent(f[1], k -> new StringBuilder());
      sb.append("    public static ").append(f[0].equals("int[]") ? "int[] " : "int ").append(f[2]).append(" = ").append(value).append(";\n");
    }
    StringBuilder out = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
    // The TreeMap writes the inner classes sorted by resource type name.
    for (Map.Entry<String, StringBuilder> e : types.entrySet())
      out.append("  public static final class ").append(e.getKey()).append(" {\n").append(e.getValue()).append("  }\n");
    out.append("}\n");
    Path file = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
    Files.createDirectories(file.getParent());
    Files.writeString(file, out.toString());
  }
}
