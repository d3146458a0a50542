/*
 * Rewrites resource ids in two passes that must run in this order. First, main reads every R.java
 * under the input folder, adds each 0x7f id to the shared ids set, and writes the file under the
 * output folder with the prefix replaced. Then the zip is copied entry by entry: resources.arsc
 * goes to arsc and binary XML entries go to ids. Both rewrites only move values already in ids, so
 * reading the R files after the zip would leave the binaries unchanged.
 */
import java.io.*;
import java.nio.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

/**
 * Moves the resources that aapt made from package id 0x7f to 0x63, the id the module's literal resource ids carry:
 * the package chunk's id in resources.arsc, every aligned 4-byte value that is one of the generated ids (in
 * resources.arsc and the binary XML files), and every 0x7f id in the generated R.java files. The package also gets a
 * library chunk naming itself as 0x63: Android resolves a style's parent and attribute keys outside 0x01 and 0x7f
 * through that table.
 * Usage: java ResPackageId.java IN.ap_ OUT.ap_ R-IN-DIR R-OUT-DIR
 */
public class ResPackageId {
    /**
     * Full 32-bit ids found in the R sources, for example 0x7f040012. ids only moves values found
     * here, so a 0x7f word that no R file names stays as it is.
     */
    static final Set<Integer> ids = new HashSet<>();

    public static void main(String[] args) throws IOException {
        Path rIn = Paths.get(args[2]), rOut = Paths.get(args[3]);
        List<Path> sources = new ArrayList<>();
        try (var walk = Files.walk(rIn)) { walk.filter(p -> p.toString().endsWith(".java")).forEach(sources::add); }
        java.util.regex.Pattern hex = java.util.regex.Pattern.compile("0x7f([0-9a-f]{6})");
        for (Path p : sources) {
            String text = Files.readString(p);
            var m = hex.matcher(text);
            while (m.find()) ids.add(0x7f000000 | Integer.parseInt(m.group(1), 16));
            Path out = rOut.resolve(rIn.relativize(p));
            Files.createDirectories(out.getParent());
            Files.writeString(out, m.replaceAll("0x63$1"));
        }
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                String name = e.getName();
                if (name.equals("resources.arsc")) data = arsc(data);
                else if (name.endsWith(".xml") && data.length > 8 && data[0] == 3 && data[1] == 0) data = ids(data, 8);
                ZipEntry n = new ZipEntry(name);
                // ZipOutputStream needs the size and CRC of a stored entry before its data is
                // written. Other entries keep the stream's default method and need neither.
                if (e.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    n.setMethod(ZipEntry.STORED);
                    n.setSize(data.length);
                    n.setCrc(crc.getValue());
                }
                out.putNextEntry(n);
                out.write(data);
                out.closeEntry();
            }
        }
    }

    /** The package chunk (type 0x0200) gets id 0x63 and a library chunk, then the id values are moved. */
    static byte[] arsc(byte[] data) {
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        int headerSize = b.getShort(2) & 0xffff;
        // Walks the table's top-level chunks, starting after the table header. The size check
        // stops the walk on a zero or negative size instead of looping forever.
        for (int pos = headerSize; pos + 8 <= data.length; ) {
            int type = b.getShort(pos) & 0xffff, size = b.getInt(pos + 4);
            if (type == 0x0200 && b.getInt(pos + 8) == 0x7f) {
                b.putInt(pos + 8, 0x63);
                // Library chunk layout: a 12-byte header (type, header size, total size, count 1),
                // then one entry made of the id 0x63 and the 256 name bytes that follow the id in
                // the package header.
                ByteBuffer lib = ByteBuffer.allocate(12 + 260).order(ByteOrder.LITTLE_ENDIAN);
                lib.putShort((short) 0x0203).putShort((short) 12).putInt(12 + 260).putInt(1).putInt(0x63);
                lib.put(data, pos + 12, 256);
                byte[] out = new byte[data.length + lib.capacity()];
                // The library chunk is spliced in right after the package chunk's last byte, so
                // every later byte moves 272 places (12 + 260).
                System.arraycopy(data, 0, out, 0, pos + size);
                System.arraycopy(lib.array(), 0, out, pos + size, lib.capacity());
                System.arraycopy(data, pos + size, out, pos + size + lib.capacity(), data.length - pos - size);
                ByteBuffer o = ByteBuffer.wrap(out).order(ByteOrder.LITTLE_ENDIAN);
                // The table size and the package size both grow by those bytes, so the library
                // chunk becomes the package chunk's last child.
                o.putInt(4, out.length);
                o.putInt(pos + 4, size + lib.capacity());
                return ids(out, headerSize);
            }
            if (size <= 0) break;
            pos += size;
        }
        return ids(data, headerSize);
    }

    static byte[] ids(byte[] data, int from) {
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        for (int pos = from; pos + 4 <= data.length; pos += 4) {
            int v = b.getInt(pos);
            if ((v >>> 24) == 0x7f && ids.contains(v)) b.putInt(pos, (v & 0x00ffffff) | 0x63000000);
        }
        return data;
    }
}
