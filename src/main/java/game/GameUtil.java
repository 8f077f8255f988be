/*
 * Static helpers for a MIDP game: loading a text resource into a String, breaking text into
 * width-limited lines of char arrays with punctuation-aware breaks, tiling an image over a screen
 * band, and building translucent solid-colour tiles. The static initializer builds the two 40×40
 * tiles once, when the class loads. The other methods keep no state and can be called in any
 * order.
 */
package game;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏工具类
 * 提供文本加载和处理功能
 */
public final class GameUtil {
    // 黑色半透明图片
    public static Image blackImage;
    // 蓝色半透明图片
    private static Image tintedImage;

    static {
        // 生成黑色图片
        if (blackImage == null) {
            // Both tiles get alpha 125 out of 255, about 49% opacity, whatever colour is passed.
            blackImage = createSolidImage(40, 40, 0x000000, 125);
        }
        // 生成蓝色图片
        if (tintedImage == null) {
            tintedImage = createSolidImage(40, 40, 0x75A9, 125);
        }
    }

    /**
     * 从资源文件加载文本内容
     * @param path 文件路径
     * @param suffix1 未使用
     * @param suffix2 未使用
     * @return 文本内容，加载失败返回null
     */
    public static String loadText(String path, String suffix1, String suffix2) {
        DataInputStream input = null;
        try {
            System.out.println("loadtxt:" + path);
            // The resource is looked up through String's class, so the name is resolved the way
            // Class.getResourceAsStream resolves it for that class. A missing resource makes the
            // first read throw, which lands in the catch and returns null.
            input = new DataInputStream(path.getClass().getResourceAsStream(path));

            // 读取所有数据
            String content = null;
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];
            ByteArrayOutputStream output = new ByteArrayOutputStream(buffer.length);

            // Reads in 1024-byte chunks until end of stream, so a file of any size is gathered in
            // the byte array stream.
            int bytesRead = input.read(buffer);
            while (bytesRead != -1) {
                output.write(buffer, 0, bytesRead);
                bytesRead = input.read(buffer);
            }

            // 按默认编码转换为字符串
            byte[] data = output.toByteArray();
            content = new String(data);
            return content;

        } catch (Exception e) {
            System.out.println(path + " load error");
        } finally {
            // 关闭输入流
            try {
                // Closing is attempted even after a failed load. Any exception it throws,
                // including when the stream was never opened, is swallowed.
                input.close();
            } catch (Exception e) {}
        }
        return null;
    }

    /**
     * 文本自动换行处理
     * @param text 原始文本
     * @param font 字体
     * @param lineWidth 行宽限制
     * @return 换行后的文本行列表
     */
    public static Vector wrapText(String text, Font font, int lineWidth) {
        Vector lines = new Vector();
        StringBuffer currentLine = new StringBuffer();
        // A newline or '&' forces a break, while '\r' and '\t' are dropped entirely.
        char newline = '\n';
        char lineBreak = '&';
        char carriageReturn = '\r';
        char tab = '\t';
        // One wide character's width is kept free at the end of each line, so a line breaks once
        // it is wider than lineWidth minus this margin.
        int avgCharWidth = font.charWidth('国');  // 以"国"字宽度作为基准

        // 逐字符处理
        for(int i = 0; i < text.length(); ++i) {
            char ch = text.charAt(i);

            // 检测换行标记
            if (ch == newline || ch == lineBreak) {
                lines.addElement(currentLine.toString().toCharArray());
                currentLine.setLength(0);
            } else if (ch != carriageReturn && ch != tab) {
                // 添加字符到当前行
                currentLine.append(ch);

                // 检查是否超过行宽
                if (font.stringWidth(currentLine.toString()) > lineWidth - avgCharWidth) {
                    // 下一个字符是标点时，把当前字符移到下一行，避免标点出现在行首
                    char nextChar;
                    // When the next character is one of the listed punctuation marks, the last
                    // character is taken off this line and i is stepped back. The loop then
                    // re-reads that character at the start of the next line, together with the
                    // mark. For example, with 'AB，' where B overflows, the emitted line stops
                    // before B and the next starts 'B，'.
                    if (i + 1 < text.length() && ((nextChar = text.charAt(i + 1)) == '，' || nextChar == '；' || nextChar == '。' || nextChar == '！' || nextChar == '？' || nextChar == '、' || nextChar == '：' || nextChar == ',' || nextChar == ';' || nextChar == '.' || nextChar == '!' || nextChar == '?' || nextChar == ':')) {
                        currentLine.deleteCharAt(currentLine.length() - 1);
                        --i;
                    }
                    lines.addElement(currentLine.toString().toCharArray());
                    currentLine.setLength(0);
                }
            }

            // 处理最后一行
            if (i == text.length() - 1) {
                // Reaching the last character flushes the current line, even when a break has just
                // emptied it; that empty line is dropped below.
                lines.addElement(currentLine.toString().toCharArray());
            }
        }

        // 最后一行为空时移除
        if (lines.size() > 0) {
            // Only one trailing empty line is removed, such as the one left by text ending in '\n'
            // or '&'. An empty text returns an empty Vector.
            if (((char[]) lines.lastElement()).length <= 0) {
                lines.removeElementAt(lines.size() - 1);
            }
        }

        return lines;
    }

    /**
     * 平铺绘制图片
     * @param g 图形上下文
     * @param image 要平铺的图片
     * @param srcX 未使用
     * @param srcY 绘制区域顶部Y坐标
     * @param width 绘制宽度
     * @param height 绘制高度
     */
    public static void tileImage(Graphics g, Image image, int srcX, int srcY, int width, int height) {
        // 设置裁剪区域
        g.setClip(0, srcY, width, height);
        // Tiles row by row, left to right, starting from x 0 and y srcY. The clip trims the last
        // column and row, and it stays set on g after returning.
        int x = 0;
        int y = srcY;

        // 循环平铺
        while (true) {
            g.drawImage(image, x, y, 0);
            // A row ends once x reaches width, and the band ends once y reaches srcY + height. For
            // example, a 40 px tile over width 100 and height 60 draws three columns in each of
            // two rows.
            if ((x += image.getWidth()) >= width + 0) {
                x = 0;
                if ((y += image.getHeight()) >= srcY + height) {
                    return;
                }
            }
        }
    }

    /**
     * 创建纯色半透明图片
     * @param width 未使用，固定为40
     * @param height 未使用，固定为40
     * @param color RGB颜色
     * @param alpha 未使用，透明度固定为125
     * @return 生成的图片
     */
    private static Image createSolidImage(int width, int height, int color, int alpha) {
        // createImage(40, 40) gives a mutable image, which cannot hold translucency. The filled
        // pixels are therefore copied out as ARGB and rebuilt below.
        Image image = Image.createImage(40, 40);
        Graphics g;

        // 填充颜色
        (g = image.getGraphics()).setColor(color);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());

        int opaque = 125;

        // 处理透明度
        Image img = image;
        int imgWidth = img.getWidth();
        int imgHeight = img.getHeight();
        int[] pixelArray = new int[imgWidth * imgHeight];
        img.getRGB(pixelArray, 0, imgWidth, 0, 0, imgWidth, imgHeight);

        // The alpha parameter is reused here as the pixel index.
        alpha = 0;
        for (; alpha < pixelArray.length; ++alpha) {
            // Each pixel with a non-zero alpha byte gets alpha 125 and keeps its RGB bits. The
            // arithmetic shift gives -1 for opaque pixels, which still counts as non-zero.
            if ((pixelArray[alpha] >> 24) != 0) {
                pixelArray[alpha] = (opaque << 24) | (pixelArray[alpha] & 0xFFFFFF);
            }
        }

        // processAlpha set to true makes the rebuilt image keep the 125 alpha when it is drawn.
        img = Image.createRGBImage(pixelArray, imgWidth, imgHeight, true);
        return img;
    }
}
