/*
 * Runs the title menu as one shared screen with four drawing states: the animated menu, a confirm
 * page shown before a new game, an exit picture and a final picture. loadResources loads images
 * and animations only while backgroundImage is null, then enters the menu state. paint draws
 * whichever state is current, and keyPressed moves between states or hands control to other
 * screens. The cursor image is seen through an 18-pixel clip window and shifted by the selection.
 * A short boxed hint appears when continuing finds no saved map.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import lhq.j2me.game.Engine;
import lhq.j2me.game.Screen;
import lhq.j2me.game.Sprite;

// 主菜单界面
public final class MainMenuScreen extends Screen {
    /**
     * Null means the resources are not loaded; loadResources checks it, and accepting a new game
     * sets it to null again.
     */
    private Image backgroundImage;
    private Image cursorImage;
    /**
     * Menu entry from 0 to 6, moved by left and right and wrapping at both ends.
     */
    private int selectedIndex;
    private Sprite zhujiaoAnim;
    private Sprite hudieAnim1;
    private Sprite hudieAnim2;
    private Sprite menuAnim;
    /**
     * 0 means no hint is showing. Continue with no save sets it to 1, and paint then counts it up
     * each frame.
     */
    private int hintTimer;
    /**
     * 0 until loadResources runs; the STATE fields hold the values that paint and keyPressed
     * compare against.
     */
    private byte state = 0;
    private byte STATE_MENU = 1;
    private byte STATE_CONFIRM = 2;
    private byte STATE_IMAGE = 3;
    private byte STATE_END = 4;
    private Image endImage;
    private Image exitImage;
    /**
     * One small system font sets the drawn text and every size computed from character width and
     * height.
     */
    private static Font font;
    private static MainMenuScreen instance;
    private int counter;
    
    static {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }
    
    /**
     * Creates the screen on first use; after resetInstance, the next call builds a fresh one.
     */
    public static MainMenuScreen getInstance() {
        if (instance == null) {
            instance = new MainMenuScreen();
        }
        return instance;
    }
    
    public static void resetInstance() {
        instance = null;
    }
    
    /**
     * Building the menu always leaves GameScreen.exitRequested false.
     */
    private MainMenuScreen() {
        this.counter = 0;
        if (GameScreen.exitRequested) {
            GameScreen.exitRequested = !GameScreen.exitRequested;
        }
    }
    
    @Override
    public final void show(final Screen previous) {
        super.show(previous);
    }
    
    @Override
    public final void loadResources() {
        // Both images load inside one try, so a failure leaves them null and is only printed; the
        // animations and the switch to the menu state still go ahead.
        if (this.backgroundImage == null) {
            try {
                this.backgroundImage = Image.createImage("/yxzcdbj.png");
                this.cursorImage = Image.createImage("/zi2.png");
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            this.zhujiaoAnim = Sprite.load("ui.an");
            this.zhujiaoAnim.setAction("zhujiao-01", 0);
            this.hudieAnim1 = Sprite.load("ui.an");
            this.hudieAnim1.setAction("hudie-01", 0);
            this.hudieAnim2 = Sprite.load("ui.an");
            this.hudieAnim2.setAction("hudie-02", 0);
            this.menuAnim = Sprite.load("ui1.an");
            this.menuAnim.setAction("fm", 0);
            this.state = this.STATE_MENU;
        }
    }
    
    // 位置与行数上限固定写死，参数未使用
    private void drawWrappedLines(final Graphics g, final String[] lines, final int x, final int y, final int maxWidth, final int maxHeight) {
        final int lineHeight = font.getHeight() + 2 + 0;
        final int maxLines = 180 / lineHeight - 1;
        for (int i = 0; i < lines.length; ++i) {
            g.drawString(lines[i], 35, 35 + i * lineHeight, Graphics.LEFT | Graphics.TOP);
            if (i == maxLines) {
                break;
            }
        }
    }
    
    @Override
    public final void paint(final Graphics g) {
        g.setFont(MainMenuScreen.font);
        if (this.state == this.STATE_MENU) {
            if (this.backgroundImage != null) {
                g.drawImage(this.backgroundImage, 0, 0, 0);
            }
            // Each animation is drawn and then advanced one frame, so it plays at the paint rate.
            this.menuAnim.draw(g, 2, 22);
            this.menuAnim.nextFrame();
            // The clip is an 18-pixel strip 64 pixels above the bottom edge. The cursor image is
            // drawn 18 pixels higher per index, so index 2 shows rows 36 to 53 of the image in the
            // strip.
            g.setClip((MainMenuScreen.screenWidth - this.cursorImage.getWidth()) / 2, MainMenuScreen.screenHeight - 40 - 24, this.cursorImage.getWidth(), 18);
            g.drawImage(this.cursorImage, MainMenuScreen.screenWidth / 2, MainMenuScreen.screenHeight - 40 - 24 - this.selectedIndex * 18, Graphics.HCENTER | Graphics.TOP);
            this.zhujiaoAnim.draw(g, -110, -218);
            this.zhujiaoAnim.nextFrame();
            this.hudieAnim1.draw(g, -172, -146);
            this.hudieAnim1.nextFrame();
            this.hudieAnim2.draw(g, -55, -175);
            this.hudieAnim2.nextFrame();
            // The hint shows while the counter goes from 2 to 15, which is 14 painted frames, and
            // then resets to 0. The box is four reference-character widths wide and two font
            // heights tall, centred across with its top at two thirds of the screen height. It has
            // a second outline one pixel outside and a black fill.
            if (this.hintTimer > 0) {
                ++this.hintTimer;
                if (this.hintTimer <= 15) {
                    g.setClip(0, 0, MainMenuScreen.screenWidth, MainMenuScreen.screenHeight);
                    g.setColor(16122111);
                    g.drawRect(MainMenuScreen.screenWidth / 2 - (MainMenuScreen.font.charWidth('\u56fd') << 1) - 1, 2 * MainMenuScreen.screenHeight / 3 - 1, (MainMenuScreen.font.charWidth('\u56fd') << 2) + 2, (MainMenuScreen.font.getHeight() << 1) + 2);
                    g.drawRect(MainMenuScreen.screenWidth / 2 - (MainMenuScreen.font.charWidth('\u56fd') << 1), 2 * MainMenuScreen.screenHeight / 3, MainMenuScreen.font.charWidth('\u56fd') << 2, MainMenuScreen.font.getHeight() << 1);
                    g.setColor(0);
                    g.fillRect(MainMenuScreen.screenWidth / 2 - (MainMenuScreen.font.charWidth('\u56fd') << 1) + 1, 2 * MainMenuScreen.screenHeight / 3 + 1, (MainMenuScreen.font.charWidth('\u56fd') << 2) - 1, (MainMenuScreen.font.getHeight() << 1) - 1);
                    g.setColor(16777215);
                    // GameScreen.state acts as a shared text slot: it is set and then drawn,
                    // overwriting whatever it held.
                    GameScreen.state = "\u7a7a";
                    g.drawString(GameScreen.state, MainMenuScreen.screenWidth / 2, 2 * MainMenuScreen.screenHeight / 3 + MainMenuScreen.font.getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
                }
                else {
                    this.hintTimer = 0;
                }
            }
        }
        else if (this.state == this.STATE_CONFIRM) {
            // Clears to black, then wraps the message, counting every character as one
            // reference-character width plus 1.
            g.setClip(0, 0, MainMenuScreen.screenWidth, MainMenuScreen.screenHeight);
            g.setColor(0);
            g.fillRect(0, 0, MainMenuScreen.screenWidth, MainMenuScreen.screenHeight);
            GameScreen.state = "\u662f\u5426\u8981\u5220\u9664\u4e4b\u524d\u5b58\u6863\uff0c\u5e76\u65b0\u5f00\u4e00\u4e2a\u5b58\u6863\uff1f[\u5982\u679c\u5df2\u7ecf\u8bd5\u73a9\u8fc7\u672c\u6e38\u620f\uff0c\u6e38\u620f\u5c06\u4f1a\u6709\u4e00\u4e2a\u5b58\u6863]";
            final int wrapWidth = 170;
            final String text = "\u662f\u5426\u8981\u5220\u9664\u4e4b\u524d\u5b58\u6863\uff0c\u5e76\u65b0\u5f00\u4e00\u4e2a\u5b58\u6863\uff1f[\u5982\u679c\u5df2\u7ecf\u8bd5\u73a9\u8fc7\u672c\u6e38\u620f\uff0c\u6e38\u620f\u5c06\u4f1a\u6709\u4e00\u4e2a\u5b58\u6863]";
            Vector lines = new Vector();
            final int textLength = text.length();
            String currentLine = "";
            int lineWidth = 0;
            final int charStep = MainMenuScreen.font.charWidth('\u56fd') + 1;
            for (int i = 0; i < textLength; ++i) {
                final char ch = text.charAt(i);
                if (ch == '\n') {
                    lines.addElement(currentLine);
                    currentLine = "";
                    lineWidth = 0;
                }
                else {
                    currentLine = new StringBuffer().append(currentLine).append(ch).toString();
                    lineWidth += charStep;
                    // A line is cut after the character that pushes it past 170, so a line can run
                    // up to one step over. With a step of 13, the 14th character reaches 182 and
                    // closes the line. The last character flushes what remains unless it just
                    // closed a line, and a newline closes a line without being added.
                    if (lineWidth > wrapWidth) {
                        lineWidth = 0;
                        lines.addElement(currentLine);
                        currentLine = "";
                    }
                    else if (i == textLength - 1) {
                        lineWidth = 0;
                        lines.addElement(currentLine);
                        currentLine = "";
                    }
                }
            }
            String[] lineArray = new String[lines.size()];
            for (int j = 0; j < lines.size(); ++j) {
                lineArray[j] = (String)lines.elementAt(j);
            }
            lines.removeAllElements();
            g.setColor(16777215);
            this.drawWrappedLines(g, lineArray, 35, 35, 180, 20);
            g.setColor(16774656);
            // A double frame surrounds the text box, with soft key labels in the bottom corners;
            // in keyPressed the left soft key accepts and the right one returns to the menu.
            g.drawRect(30, 30, 180, 200);
            g.drawRect(29, 29, 182, 202);
            GameScreen.state = "\u662f";
            g.drawString(GameScreen.state, 3, MainMenuScreen.screenHeight - 3, Graphics.LEFT | Graphics.BOTTOM);
            GameScreen.state = "\u5426";
            g.drawString(GameScreen.state, MainMenuScreen.screenWidth - 3, MainMenuScreen.screenHeight - 3, Graphics.RIGHT | Graphics.BOTTOM);
        }
        else if (this.state == this.STATE_IMAGE) {
            if (this.exitImage != null) {
                g.setClip(0, 0, MainMenuScreen.screenWidth, MainMenuScreen.screenHeight);
                g.drawImage(this.exitImage, 0, 0, 0);
            }
        }
        else if (this.state == this.STATE_END && this.endImage != null) {
            g.setClip(0, 0, MainMenuScreen.screenWidth, MainMenuScreen.screenHeight);
            g.drawImage(this.endImage, 0, 0, 0);
        }
    }
    
    @Override
    public final void keyPressed(final int keyCode) {
        // Number keys and game actions both work: 4/6 or left/right move the selection, and 5 or
        // fire selects.
        final int action = canvas.getGameAction(keyCode);
        if (this.state == this.STATE_MENU) {
            if (keyCode == Canvas.KEY_NUM6 || action == Canvas.RIGHT) {
                // The check uses the old value, so from 6 the index wraps to 0 and from 5 it
                // becomes 6; moving left from 0 wraps to 6.
                if (this.selectedIndex++ > 5) {
                    this.selectedIndex = 0;
                }
            }
            else if (keyCode == Canvas.KEY_NUM4 || action == Canvas.LEFT) {
                if (this.selectedIndex-- <= 0) {
                    this.selectedIndex = 6;
                }
            }
            if (keyCode == Canvas.KEY_NUM5 || action == Canvas.FIRE) {
                if (this.selectedIndex == 0) {
                    this.state = this.STATE_CONFIRM;
                }
                else if (this.selectedIndex == 1) {
                    // Continue reads the saved map name. With none, it starts the hint; otherwise
                    // it loads that map with the hero at (12, 403), or at (12, 148) for m007.m.
                    final String mapFile = Engine.store.get("mapfile");
                    if (mapFile == null) {
                        ++this.hintTimer;
                    }
                    else if (!mapFile.equals("m007.m")) {
                        MapLoadScreen.getInstance().start(this, mapFile, 12, 403);
                    }
                    else {
                        MapLoadScreen.getInstance().start(this, mapFile, 12, 148);
                    }
                }
                else if (this.selectedIndex == 2) {
                    // Asks the platform to open an address, ignoring any failure, then quits.
                    try {
                        main.instance.platformRequest("http://portal.example/go/more");
                    }
                    catch (Exception ex) {}
                    main.quit();
                }
                else if (this.selectedIndex == 3) {
                    SoundOptionScreen.getInstance().show(this);
                }
                else if (this.selectedIndex == 4) {
                    HelpScreen.getInstance().show(this);
                }
                else if (this.selectedIndex == 5) {
                    AboutScreen.getInstance().show(this);
                }
                else if (this.selectedIndex == 6) {
                    // Exit does not quit at once; it shows the exit picture and waits for a soft
                    // key.
                    this.state = this.STATE_IMAGE;
                    this.exitImage = Sprite.loadFrames("exit.png").images[0];
                }
            }
        }
        else if (this.state == this.STATE_CONFIRM) {
            // Accepting starts the story from its first scroll phase and releases the menu's
            // animations and images. Since backgroundImage is null again, a later loadResources
            // call reloads them.
            if (keyCode == Engine.leftSoftKey) {
                StoryScreen.phase = StoryScreen.PHASE_SCROLL_1;
                StoryScreen.getInstance().show(this);
                this.state = this.STATE_MENU;
                Sprite.release(this.zhujiaoAnim);
                this.zhujiaoAnim = null;
                Sprite.release(this.hudieAnim1);
                this.hudieAnim1 = null;
                Sprite.release(this.hudieAnim2);
                this.hudieAnim2 = null;
                Sprite.release(this.menuAnim);
                this.menuAnim = null;
                this.cursorImage = null;
                this.backgroundImage = null;
            }
            else if (keyCode == Engine.rightSoftKey) {
                this.state = this.STATE_MENU;
            }
        }
        else if (this.state == this.STATE_IMAGE) {
            // Accepting stops the music and swaps the exit picture for the final one.
            if (keyCode == Engine.leftSoftKey) {
                this.state = this.STATE_END;
                MusicPlayer.stop();
                this.endImage = Sprite.loadFrames("last.png").images[0];
                this.exitImage = null;
            }
            else if (keyCode == Engine.rightSoftKey) {
                this.state = this.STATE_MENU;
            }
        }
        else if (this.state == this.STATE_END) {
            // On the final page both soft keys quit; the left one first asks the platform to open
            // the address.
            if (keyCode == Engine.leftSoftKey) {
                try {
                    main.instance.platformRequest("http://portal.example/go/more");
                }
                catch (Exception ex2) {}
                main.quit();
            }
            else if (keyCode == Engine.rightSoftKey) {
                main.quit();
            }
        }
    }
}
