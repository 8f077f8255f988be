/*
 * Two-page story intro: each page draws an image in the top half and types its text into the
 * bottom half one character per frame while the whole block moves up one pixel per frame. phase
 * goes from scroll 1 through a switch step, which resets counters and closes the wipe, to scroll 2
 * and then exit, which starts loading map m001.m; key 0 skips ahead. Text is wrapped once in the
 * constructor, and at most one screen's worth of lines per page is kept for display.
 */
package game;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import lhq.j2me.game.Screen;

public final class StoryScreen extends Screen {
    private Image topBackground;
    private Image bottomBackground;
    private String storyText1;
    private String storyText2;
    private Vector storyLines1;
    private Vector visibleLines1;
    private Vector storyLines2;
    private Vector visibleLines2;
    /**
     * Lines that fit the screen at font height plus 2 pixels each; a height of 320 with font
     * height 14 gives 320 / 16 = 20.
     */
    private int linesPerPage;
    /**
     * Public and static; set to PHASE_SCROLL_1 only in the constructor, which the singleton runs
     * once, and back to 0 on exit.
     */
    public static byte phase = 0;
    public static byte PHASE_SCROLL_1 = 1;
    private static byte PHASE_SCROLL_2 = 2;
    private static byte PHASE_SWITCH = 3;
    private static byte PHASE_EXIT = 4;
    /**
     * lineIndex counts fully typed lines and charIndex the characters shown of the current one;
     * both reset at each page change.
     */
    private int lineIndex;
    private int charIndex;
    /**
     * Incremented once per paint, moving the text up one pixel per frame.
     */
    private int tickCount;
    private ScreenWipe2 wipe = new ScreenWipe2();
    private int frameCounter;
    private static Font storyFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private static StoryScreen instance;

    public static StoryScreen getInstance() {
        if (instance == null) {
            instance = new StoryScreen();
        }
        return instance;
    }

    private StoryScreen() {
        try {
            this.topBackground = Image.createImage("/js01.png");
            this.bottomBackground = Image.createImage("/js02.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.storyText1 = "在一个奇幻的大陆上，有一个叫做“塔奇奇”的神秘王国。王国的公主“奇奇塔” 是一个非常调皮的孩子，在一次玩耍中误入了巫师的房间，并发现了巫师的邪恶阴谋。正要带着证据回去的时候，却撞上了刚刚回来的巫师。";
        this.storyText2 = "年幼的公主怎么会是巫师的对手？公主被喝下了一种药，然后变失去了知觉。当公主醒来的时候，却发现自己来到了一个陌生的地方。为了挽救王国，“奇奇塔”公主便踏上了漫漫长路……";
        // Wrap width is 30 pixels less than the screen; text is drawn at x 10.
        this.storyLines1 = GameUtil.wrapText(this.storyText1, storyFont, screenWidth - 30);
        this.storyLines2 = GameUtil.wrapText(this.storyText2, storyFont, screenWidth - 30);
        this.linesPerPage = screenHeight / (storyFont.getHeight() + 2);
        this.visibleLines1 = new Vector();
        this.visibleLines2 = new Vector();
        // Only the first linesPerPage lines move to the visible list; any others stay in
        // storyLines.
        for (int i = 0; i < this.linesPerPage && this.storyLines1.size() > 0; i++) {
            char[] line = (char[]) this.storyLines1.firstElement();
            this.storyLines1.removeElementAt(0);
            this.visibleLines1.addElement(line);
        }
        for (int i = 0; i < this.linesPerPage && this.storyLines2.size() > 0; i++) {
            char[] line = (char[]) this.storyLines2.firstElement();
            this.storyLines2.removeElementAt(0);
            this.visibleLines2.addElement(line);
        }
        phase = PHASE_SCROLL_1;
    }

    public final void paint(Graphics g) {
        g.setFont(storyFont);
        // Incremented before the phase checks, so the first frame already moves the text by 1.
        this.tickCount++;
        g.setColor(4931893);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(16777215);
        if (phase == PHASE_SCROLL_1) {
            int lineY;
            // Clipping splits the screen: background image above the middle, text below it.
            g.setClip(0, 0, screenWidth, screenHeight / 2);
            g.drawImage(this.topBackground, 0, 0, 0);
            g.setClip(0, screenHeight / 2, screenWidth, screenHeight);
            if (this.visibleLines1 != null) {
                // Text starts one font height plus 2 above the bottom and moves up by tickCount;
                // with height 320 and font height 14 the first line sits at 304 - tickCount.
                lineY = (screenHeight - storyFont.getHeight()) - 2;
                lineY -= this.tickCount;
                for (int i = 0; i < this.lineIndex && i < this.visibleLines1.size(); i++) {
                    char[] line = (char[]) this.visibleLines1.elementAt(i);
                    g.drawChars(line, 0, line.length, 10, lineY, 0);
                    lineY += storyFont.getHeight() + 2;
                }
                // charIndex runs up to line.length + 1, so a 12-character line takes 13 frames,
                // the last of which shows it complete before the next line starts.
                if (this.lineIndex < this.visibleLines1.size()) {
                    char[] line = (char[]) this.visibleLines1.elementAt(this.lineIndex);
                    if (this.charIndex > 0) {
                        g.drawChars(line, 0, this.charIndex, 10, lineY, 0);
                    }
                    this.charIndex++;
                    if (this.charIndex > line.length) {
                        this.charIndex = 0;
                        this.lineIndex++;
                    }
                }
                // lineY now holds the y of the line being typed, or of the next slot once all are
                // typed; when it reaches 280 or less the page ends.
                if (lineY <= 280) {
                    phase = PHASE_SWITCH;
                }
            }
            this.frameCounter++;
            // The skip hint is hidden on one frame in ten, when the counter mod 10 is 5, which
            // makes it blink.
            if (this.frameCounter % 10 != 5) {
                g.setClip(0, 0, screenWidth, screenHeight);
                g.setColor(16776960);
                g.drawString("按0键跳过", screenWidth / 2, (screenHeight / 2) - 2, Graphics.BOTTOM | Graphics.HCENTER);
            }
        } else if (phase == PHASE_SWITCH) {
            // Resetting tickCount makes page 2 start again from the bottom of the screen.
            this.tickCount = 0;
            this.charIndex = 0;
            this.lineIndex = 0;
            this.wipe.close();
            phase = PHASE_SCROLL_2;
        } else if (phase == PHASE_SCROLL_2) {
            int lineY;
            g.setClip(0, 0, screenWidth, screenHeight / 2);
            g.drawImage(this.bottomBackground, 0, 0, 0);
            g.setClip(0, screenHeight / 2, screenWidth, screenHeight);
            if (this.visibleLines2 != null) {
                lineY = (screenHeight - storyFont.getHeight()) - 2;
                lineY -= this.tickCount;
                for (int i = 0; i < this.lineIndex && i < this.visibleLines2.size(); i++) {
                    char[] line = (char[]) this.visibleLines2.elementAt(i);
                    g.drawChars(line, 0, line.length, 10, lineY, 0);
                    lineY += storyFont.getHeight() + 2;
                }
                if (this.lineIndex < this.visibleLines2.size()) {
                    char[] line = (char[]) this.visibleLines2.elementAt(this.lineIndex);
                    if (this.charIndex > 0) {
                        g.drawChars(line, 0, this.charIndex, 10, lineY, 0);
                    }
                    this.charIndex++;
                    if (this.charIndex > line.length) {
                        this.charIndex = 0;
                        this.lineIndex++;
                    }
                }
                if (lineY <= 280) {
                    phase = PHASE_EXIT;
                }
            }
            this.frameCounter++;
            if (this.frameCounter % 10 != 5) {
                g.setClip(0, 0, screenWidth, screenHeight);
                g.setColor(16776960);
                g.drawString("按0键跳过", screenWidth / 2, (screenHeight / 2) - 2, Graphics.BOTTOM | Graphics.HCENTER);
            }
        } else if (phase == PHASE_EXIT) {
            this.tickCount = 0;
            this.charIndex = 0;
            this.lineIndex = 0;
            // Exit returns at once, so the wipe is not painted on this frame.
            MapLoadScreen.getInstance().start(this, "m001.m", -100, -100);
            phase = 0;
            return;
        }
        // The wipe is painted last, over the text and images.
        if (this.wipe != null) {
            this.wipe.paint(g);
        }
    }

    public final void keyPressed(int keyCode) {
        // On page 1 key 0 goes through the switch step to page 2; on page 2 it loads the map at
        // once, skipping the exit step, and it does nothing in other phases.
        if (keyCode == Canvas.KEY_NUM0) {
            if (phase == PHASE_SCROLL_1) {
                phase = PHASE_SWITCH;
            } else if (phase == PHASE_SCROLL_2) {
                this.tickCount = 0;
                this.charIndex = 0;
                this.lineIndex = 0;
                phase = 0;
                MapLoadScreen.getInstance().start(this, "m001.m", -100, -100);
            }
        }
    }
}
