// Stand-in for Minecraft's class_332 (Yarn: net.minecraft.client.gui.DrawContext). Plain: draws fills and textures into a
// BufferedImage of the scaled window size with java.awt (headless); text is not rasterised but listed.
package net.minecraft;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.joml.Matrix4f;

/**
 * Draws into an image the size of the scaled window. Fills and textures go through the matrix stack's 2D part
 * (translation and rotation about Z); textures are multiplied by the shader colour. Each text call adds a line
 * {@code "<text> @ <x>,<y>"} to {@link #texts()}.
 */
public class class_332 {
    private static final Map<String, Optional<BufferedImage>> TEXTURES = new ConcurrentHashMap<>();

    static {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
    }

    private final BufferedImage image;
    private final class_4587 matrices = new class_4587();
    private final List<String> texts = new ArrayList<>();
    private final float[] shaderColor = {1.0F, 1.0F, 1.0F, 1.0F};

    public class_332(class_310 client, int width, int height) {
        this.image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
    }

    /** getScaledWindowWidth */
    public int method_51421() {
        return this.image.getWidth();
    }

    /** getScaledWindowHeight */
    public int method_51443() {
        return this.image.getHeight();
    }

    /** getMatrices */
    public class_4587 method_51448() {
        return this.matrices;
    }

    /** setShaderColor */
    public void method_51422(float red, float green, float blue, float alpha) {
        this.shaderColor[0] = red;
        this.shaderColor[1] = green;
        this.shaderColor[2] = blue;
        this.shaderColor[3] = alpha;
    }

    /** fill: an alpha-blended rectangle between the two corners. */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        int left = Math.min(x1, x2);
        int top = Math.min(y1, y2);
        int width = Math.abs(x2 - x1);
        int height = Math.abs(y2 - y1);
        if (width == 0 || height == 0) {
            return;
        }

        Graphics2D graphics = this.graphics();
        try {
            graphics.setColor(new Color(color, true));
            graphics.fillRect(left, top, width, height);
        } finally {
            graphics.dispose();
        }
    }

    /**
     * drawTexture: draws the region (u, v, regionWidth, regionHeight) of a texture of textureWidth x textureHeight,
     * scaled to width x height at (x, y). The PNG comes from the classpath at assets/namespace/path; a missing one draws nothing.
     */
    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v,
                             int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        BufferedImage source = texture(texture);
        if (source == null || width <= 0 || height <= 0 || regionWidth <= 0 || regionHeight <= 0
                || textureWidth <= 0 || textureHeight <= 0) {
            return;
        }

        double scaleX = source.getWidth() / (double) textureWidth;
        double scaleY = source.getHeight() / (double) textureHeight;
        int sx1 = clamp((int) Math.round(u * scaleX), source.getWidth());
        int sy1 = clamp((int) Math.round(v * scaleY), source.getHeight());
        int sx2 = clamp((int) Math.round((u + regionWidth) * scaleX), source.getWidth());
        int sy2 = clamp((int) Math.round((v + regionHeight) * scaleY), source.getHeight());
        if (sx2 <= sx1 || sy2 <= sy1) {
            return;
        }

        BufferedImage region = tinted(source, sx1, sy1, sx2 - sx1, sy2 - sy1);
        Graphics2D graphics = this.graphics();
        try {
            graphics.drawImage(region, x, y, x + width, y + height, 0, 0, region.getWidth(), region.getHeight(), null);
        } finally {
            graphics.dispose();
        }
    }

    /** drawTextWithShadow: lists the text; returns the x where it ends. */
    public int method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        this.texts.add(text.getString() + " @ " + x + "," + y);
        return x + textRenderer.method_27525(text);
    }

    /** drawCenteredTextWithShadow: lists the text at the x where it starts. */
    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        this.method_27535(textRenderer, text, centerX - textRenderer.method_27525(text) / 2, y, color);
    }

    /** Stand-in extra: the image drawn so far. */
    public BufferedImage image() {
        return this.image;
    }

    /** Stand-in extra: one line per text call, {@code "<text> @ <x>,<y>"}, in call order. */
    public List<String> texts() {
        return Collections.unmodifiableList(this.texts);
    }

    /** Stand-in extra: saves the image as a PNG. */
    public void writePng(Path path) {
        try {
            Path parent = path.toAbsolutePath().getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }
            ImageIO.write(this.image, "png", path.toFile());
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    private Graphics2D graphics() {
        Graphics2D graphics = this.image.createGraphics();
        graphics.setComposite(AlphaComposite.SrcOver);
        Matrix4f matrix = this.matrices.currentMatrix();
        graphics.setTransform(new AffineTransform(matrix.m00(), matrix.m01(), matrix.m10(), matrix.m11(), matrix.m30(), matrix.m31()));
        return graphics;
    }

    private BufferedImage tinted(BufferedImage source, int x, int y, int width, int height) {
        BufferedImage region = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int row = 0; row < height; row++) {
            for (int column = 0; column < width; column++) {
                int argb = source.getRGB(x + column, y + row);
                int alpha = channel(argb >>> 24, this.shaderColor[3]);
                int red = channel(argb >>> 16, this.shaderColor[0]);
                int green = channel(argb >>> 8, this.shaderColor[1]);
                int blue = channel(argb, this.shaderColor[2]);
                region.setRGB(column, row, alpha << 24 | red << 16 | green << 8 | blue);
            }
        }
        return region;
    }

    private static int channel(int value, float factor) {
        return Math.max(0, Math.min(255, Math.round((value & 0xFF) * factor)));
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(max, value));
    }

    private static BufferedImage texture(class_2960 texture) {
        String path = "assets/" + texture.method_12836() + "/" + texture.method_12832();
        return TEXTURES.computeIfAbsent(path, class_332::load).orElse(null);
    }

    private static Optional<BufferedImage> load(String path) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = class_332.class.getClassLoader();
        }

        try (InputStream stream = loader.getResourceAsStream(path)) {
            return stream == null ? Optional.empty() : Optional.ofNullable(ImageIO.read(stream));
        } catch (IOException exception) {
            return Optional.empty();
        }
    }
}
