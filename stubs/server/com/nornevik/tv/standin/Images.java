// Stand-in for the app's cloud service: the images it serves (QR code PNG, check-code PNG, scaled photo
// thumbnails as JPEG), drawn with zxing core, java.awt and javax.imageio.
package com.nornevik.tv.standin;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Collections;

import javax.imageio.ImageIO;

final class Images {

    private Images() {
    }

    static byte[] qrPng(String text, int size) throws IOException {
        BitMatrix m;
        try {
            m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size,
                    Collections.singletonMap(EncodeHintType.MARGIN, 1));
        } catch (WriterException e) {
            throw new IOException(e);
        }
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                img.setRGB(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        return encode(img, "png");
    }

    /** The check code as dark text on a light background. */
    static byte[] textPng(String text) throws IOException {
        BufferedImage img = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xeeeeee));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(new Color(0x203080));
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 30));
        g.drawString(text, 14, 33);
        g.dispose();
        return encode(img, "png");
    }

    /** The photo scaled so that its long side is longSide pixels. */
    static byte[] thumbnailJpeg(File photo, int longSide) throws IOException {
        BufferedImage src = ImageIO.read(photo);
        if (src == null) {
            throw new IOException("not an image: " + photo);
        }
        double scale = (double) longSide / Math.max(src.getWidth(), src.getHeight());
        int w = Math.max(1, (int) Math.round(src.getWidth() * scale));
        int h = Math.max(1, (int) Math.round(src.getHeight() * scale));
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(src, 0, 0, w, h, null);
        g.dispose();
        return encode(img, "jpg");
    }

    private static byte[] encode(BufferedImage img, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }
}
