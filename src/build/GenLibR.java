import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.regex.*;

/**
 * java GenLibR.java <app R.txt> <exploded-aars dir> <R java dir> <source dir>
 * Writes <pkg>/R.java for every AAR, holding only the symbols of that AAR's R.txt, with the app's final ids
 * (what the Android Gradle plugin does), unless the sources already hold that package's R.
 * aapt --extra-packages would copy the full table into every package.
 */
public class GenLibR {
    /**
     * The arguments are the app's R.txt, the AARs directory, the output directory and the source
     * directory, in that order.
     */
    public static void main(String[] a) throws Exception {
        Map<String, String> app = new HashMap<>();                 // "type name" -> "int[] ...|value line"
        // An R.txt line is "int id title 0x7f0a0012" or "int[] styleable name { ... }"; the key is
        // "id title", and lines with fewer than four fields are dropped.
        for (String l : Files.readAllLines(new File(a[0]).toPath())) { String[] p = l.split(" ", 4); if (p.length == 4) app.put(p[1] + " " + p[2], l); }
        Pattern pkgRe = Pattern.compile("package=\"([^\"]+)\"");
        int n = 0;
        // Fails if the AARs directory can't be listed; entries without a manifest, files included,
        // are skipped.
        for (File aar : Objects.requireNonNull(new File(a[1]).listFiles())) {
            File rtxt = new File(aar, "R.txt"), man = new File(aar, "AndroidManifest.xml");
            if (!man.exists()) continue;
            Matcher m = pkgRe.matcher(new String(Files.readAllBytes(man.toPath()), "UTF-8"));
            if (!m.find()) continue;
            String pkg = m.group(1);
            // A hand-written R for the package takes precedence, so none is generated.
            if (new File(a[3], pkg.replace('.', '/') + "/R.java").exists()) continue;
            Collection<String> lines = rtxt.exists() ? Files.readAllLines(rtxt.toPath()) : app.values();  // no R.txt: everything
            TreeMap<String, StringBuilder> byType = new TreeMap<>();
            for (String l : lines) {
                String[] p = l.split(" ", 4);
                if (p.length < 4) continue;
                String fin = app.get(p[1] + " " + p[2]);
                // A library symbol missing from the app's table is left out rather than given a
                // library-local id.
                if (fin == null) continue;
                String[] f = fin.split(" ", 4);
                // Library values are ignored: the declaration takes the app's final value, e.g.
                // "int title = 0x7f0a0012"; array values get " }" tightened to "}".
                String decl = f[0].equals("int[]") ? "int[] " + f[2] + " = " + f[3].replace(" }", "}") : "int " + f[2] + " = " + f[3];
                // The TreeMap sorts the inner classes by type name, so the output is the same on
                // every run.
                byType.computeIfAbsent(f[1], k -> new StringBuilder()).append("    public static final ").append(decl).append(";\n");
            }
            StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            for (Map.Entry<String, StringBuilder> e : byType.entrySet())
                src.append("  public static final class ").append(e.getKey()).append(" {\n").append(e.getValue()).append("  }\n");
            src.append("}\n");
            // Output goes to <R java dir>/<pkg path>/R.java, creating directories as needed.
            File out = new File(a[2], pkg.replace('.', '/') + "/R.java");
            out.getParentFile().mkdirs();
            Files.write(out.toPath(), src.toString().getBytes("UTF-8"));
            n++;
        }
        System.out.println("library R classes: " + n);
    }
}
