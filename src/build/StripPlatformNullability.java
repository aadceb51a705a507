import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.zip.*;

/**
 * java StripPlatformNullability.java <android-all.jar> <out.jar>
 * android-all's classes keep android.annotation.Nullable/NonNull, which an SDK's android.jar leaves
 * out, so Kotlin would see every platform type as nullable or non-null. Writes a copy for kotlinc
 * with those two annotation names renamed (same length, so the class files stay valid).
 */
public class StripPlatformNullability {
    /**
     * Each replacement has the same byte length as its original, which keeps constant-pool lengths
     * and all offsets valid.
     */
    private static final String[][] NAMES = {
        {"Landroid/annotation/Nullable;", "Landroid/annotation/Nullablx;"},
        {"Landroid/annotation/NonNull;", "Landroid/annotation/NonNulx;"},
    };

    public static void main(String[] a) throws IOException {
        File out = new File(a[1]);
        // Skips the work when the output is at least as new as the input jar.
        if (out.exists() && out.lastModified() >= new File(a[0]).lastModified()) return;
        byte[][][] patterns = new byte[NAMES.length][][];
        for (int i = 0; i < NAMES.length; i++)
            patterns[i] = new byte[][]{NAMES[i][0].getBytes(StandardCharsets.UTF_8), NAMES[i][1].getBytes(StandardCharsets.UTF_8)};
        // Written to a temporary file and renamed at the end, so an interrupted run never leaves a
        // partial jar under the output name.
        File tmp = new File(a[1] + ".tmp");
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(a[0])));
             ZipOutputStream zout = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)))) {
            // Fastest deflate level, because the copy is only read by kotlinc.
            zout.setLevel(1);
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[65536];
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                buf.reset();
                for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
                byte[] data = buf.toByteArray();
                // Only class files are patched; other entries are copied byte for byte.
                if (e.getName().endsWith(".class"))
                    for (byte[][] p : patterns) replace(data, p[0], p[1]);
                // A fresh entry lets the zip stream work out the size and CRC again for the
                // patched bytes.
                zout.putNextEntry(new ZipEntry(e.getName()));
                zout.write(data);
                zout.closeEntry();
            }
        }
        if (!tmp.renameTo(out)) throw new IOException("cannot write " + out);
    }

    private static void replace(byte[] data, byte[] from, byte[] to) {
        outer:
        for (int i = 0; i <= data.length - from.length; i++) {
            for (int j = 0; j < from.length; j++) if (data[i + j] != from[j]) continue outer;
            // Overwrites in place, which is correct only because the two names are the same
            // length.
            System.arraycopy(to, 0, data, i, to.length);
        }
    }
}
