package valvaVia;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Flot de sortie qui écrit les entiers et les flottants octet de poids faible en premier.
 */
class LittleEndianOutputStream extends FilterOutputStream {

    LittleEndianOutputStream(OutputStream out) {
        super(out);
    }

    /** écrit l'octet de poids faible de chaque caractère */
    public void writeBytes(String s) throws IOException {
        for (int i = 0; i < s.length(); i++)
            out.write(s.charAt(i));
    }

    public void writeByte(int b) throws IOException {
        out.write(b);
    }

    public void writeInt(int v) throws IOException {
        out.write(v);
        out.write(v >>> 8);
        out.write(v >>> 16);
        out.write(v >>> 24);
    }

    public void writeFloat(float f) throws IOException {
        writeInt(Float.floatToIntBits(f));
    }
}
