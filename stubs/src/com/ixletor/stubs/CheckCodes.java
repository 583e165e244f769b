/*
 * Stub, not the real cloud service: issues the check codes of the replacement server. Each code is
 * four random digits, remembered under the id the client sends and drawn into a small PNG with a
 * built-in 3x5 digit font, so no system font is needed.
 */
package com.ixletor.stubs;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class CheckCodes {
    /** Rows of each digit, three bits a row, top first. */
    private static final int[][] DIGITS = {
        {7, 5, 5, 5, 7}, {2, 6, 2, 2, 7}, {7, 1, 7, 4, 7}, {7, 1, 7, 1, 7}, {5, 5, 7, 1, 1},
        {7, 4, 7, 1, 7}, {7, 4, 7, 5, 7}, {7, 1, 1, 1, 1}, {7, 5, 7, 5, 7}, {7, 5, 7, 1, 7}};
    private static final int SCALE = 4;

    private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    private final SecureRandom random = new SecureRandom();

    /** A new code for id, as a PNG showing it. */
    public byte[] issue(String id) throws IOException {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(random.nextInt(10));
        }
        codes.put(id == null ? "" : id, code.toString());
        BufferedImage img = new BufferedImage((4 * 4 + 1) * SCALE, 7 * SCALE, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                img.setRGB(x, y, 0xFFFFFF);
            }
        }
        for (int d = 0; d < 4; d++) {
            int[] rows = DIGITS[code.charAt(d) - '0'];
            for (int r = 0; r < 5; r++) {
                for (int c = 0; c < 3; c++) {
                    if ((rows[r] >> (2 - c) & 1) != 0) {
                        fill(img, (1 + d * 4 + c) * SCALE, (1 + r) * SCALE);
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void fill(BufferedImage img, int x0, int y0) {
        for (int x = x0; x < x0 + SCALE; x++) {
            for (int y = y0; y < y0 + SCALE; y++) {
                img.setRGB(x, y, 0x1A237E);
            }
        }
    }

    /** The code last issued for id, or null. */
    public String code(String id) {
        return id == null ? null : codes.get(id);
    }

    /** True when code is the one issued for id. */
    public boolean matches(String id, String code) {
        String issued = code(id);
        return issued != null && issued.equalsIgnoreCase(code == null ? "" : code.trim());
    }
}
