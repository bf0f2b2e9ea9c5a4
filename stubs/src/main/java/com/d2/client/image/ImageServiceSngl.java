package com.d2.client.image;

import com.d2.core.client.service.ServiceException;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;

import javax.imageio.ImageIO;

/**
 * Stand-in for the platform's word-verification image service: random challenge words,
 * a check that ignores case, and the word drawn as a PNG (headless java.awt).
 */
public class ImageServiceSngl {

    private static final String LETTERS = "abcdefghjkmnpqrstuvwxyz";
    private static final int WORD_LENGTH = 6;
    private static final ImageServiceSngl gInstance = new ImageServiceSngl();

    private final SecureRandom m_random = new SecureRandom();

    public static ImageServiceSngl get() {
        return gInstance;
    }

    public String getVerificationWord() throws ServiceException {
        StringBuilder sb = new StringBuilder(WORD_LENGTH);
        for (int i = 0; i < WORD_LENGTH; i++) {
            sb.append(LETTERS.charAt(m_random.nextInt(LETTERS.length())));
        }
        return sb.toString();
    }

    public boolean doWordVerificationCheck(String challenge, String response) throws ServiceException {
        return challenge != null && response != null && challenge.equalsIgnoreCase(response.trim());
    }

    public byte[] getWordImage(String word) throws ServiceException {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(160, 50, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.LIGHT_GRAY);
        for (int i = 0; i < 8; i++) {
            g.drawLine(m_random.nextInt(160), m_random.nextInt(50), m_random.nextInt(160), m_random.nextInt(50));
        }
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.SERIF, Font.BOLD, 28));
        for (int i = 0; i < word.length(); i++) {
            g.drawString(word.substring(i, i + 1), 12 + i * 23, 34 + m_random.nextInt(8) - 4);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw ServiceException.GENERIC;
        }
        return out.toByteArray();
    }
}
