/*
 * Pause menu shown over the running game, with four entries leading back to GameScreen, to
 * SoundOptionScreen, to HelpScreen, or to a prompt for returning to the main menu. In menu state
 * paint draws GameScreen first and the two ui.an sprites on top, with menuSprite2's action marking
 * the highlighted entry. keyPressed moves the selection and opens the chosen screen with this one
 * as its previous screen; the last entry switches to a confirm state that paints a full-screen
 * yes/no prompt instead of the menu.
 */
package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import lhq.j2me.game.Sprite;
import lhq.j2me.game.Engine;
import lhq.j2me.game.Screen;

public final class PauseMenuScreen extends Screen
{
    /**
     * Static sprites, reloaded whenever the constructor runs, which the singleton limits to once.
     */
    private static Sprite menuSprite1;
    private static Sprite menuSprite2;
    private int selection;
    /**
     * Holds STATE_MENU or STATE_CONFIRM and decides both what paint draws and how keys are read.
     */
    private int state;
    private int STATE_MENU = 1;
    private int STATE_CONFIRM = 2;
    private static PauseMenuScreen instance;

    public static PauseMenuScreen getInstance()
    {
        if (instance == null)
        {
            instance = new PauseMenuScreen();
        }
        return instance;
    }

    private PauseMenuScreen()
    {
        menuSprite1 = Sprite.load("ui.an");
        menuSprite1.setActionByName("fhyx1", 0);
        menuSprite2 = Sprite.load("ui.an");
        menuSprite2.setActionByName("fhyx2", 0);
        this.state = STATE_MENU;
        this.selection = 0;
    }

    public final void paint(Graphics g)
    {
        if (this.state == STATE_MENU) {
            // previousScreen is set to GameScreen on every menu paint, so the game frame shows
            // behind the menu whichever screen opened this one.
            this.previousScreen = GameScreen.getInstance();
            this.previousScreen.paint(g);
            menuSprite1.paint(g, 10, 0);
            menuSprite2.paint(g, 10, 0);
        } else if (this.state == STATE_CONFIRM) {
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            // Each label is stored in GameScreen.state before drawing, which leaves that field
            // holding the last label drawn.
            GameScreen.state = "是否返回主菜单";
            drawOutlinedText(g, GameScreen.state, screenWidth / 2, (screenHeight / 2) - 20, 16777215, 11443990, Graphics.HCENTER | Graphics.TOP);
            GameScreen.state = "是";
            drawOutlinedText(g, GameScreen.state, 3, screenHeight - 3, 16777215, 11443990, Graphics.LEFT | Graphics.BOTTOM);
            GameScreen.state = "否";
            drawOutlinedText(g, GameScreen.state, screenWidth - 3, screenHeight - 3, 16777215, 11443990, Graphics.RIGHT | Graphics.BOTTOM);
        }
    }

    private static void drawOutlinedText(Graphics g, String text, int x, int y, int fillColor, int outlineColor, int anchor)
    {
        // Eight copies shifted by one pixel in colour 11443990 form a border, then the white copy
        // is drawn on top.
        g.setColor(11443990);
        g.drawString(text, -1 + x, -1 + y, anchor);
        g.drawString(text, -1 + x, y, anchor);
        g.drawString(text, -1 + x, 1 + y, anchor);
        g.drawString(text, x, -1 + y, anchor);
        g.drawString(text, x, 1 + y, anchor);
        g.drawString(text, 1 + x, -1 + y, anchor);
        g.drawString(text, 1 + x, y, anchor);
        g.drawString(text, 1 + x, 1 + y, anchor);
        g.setColor(16777215);
        g.drawString(text, x, y, anchor);
    }

    public final void keyPressed(int keyCode)
    {
        int gameAction = canvas.getGameAction(keyCode);
        if (this.state == STATE_MENU) {
            if (keyCode == '8' || gameAction == Canvas.DOWN) {
                this.selection++;
                // Selection wraps over 0 to 3; the highlight action is fhyx plus selection + 2, so
                // entry 0 shows fhyx2 and entry 3 shows fhyx5.
                if (this.selection > 3) {
                    this.selection = 0;
                }
                String spriteName = new StringBuffer().append("fhyx").append(this.selection + 2).toString();
                menuSprite2.setActionByName(spriteName, 0);
            } else if (keyCode == '2' || gameAction == Canvas.UP) {
                this.selection--;
                if (this.selection < 0) {
                    this.selection = 3;
                }
                String spriteName = new StringBuffer().append("fhyx").append(this.selection + 2).toString();
                menuSprite2.setActionByName(spriteName, 0);
            } else if (keyCode == '5' || keyCode == Engine.leftSoftKey || gameAction == Canvas.FIRE) {
                if (this.selection == 0) {
                    GameScreen.getInstance().show(this);
                    return;
                }
                if (this.selection == 1) {
                    SoundOptionScreen.getInstance().show(this);
                    return;
                }
                if (this.selection == 2) {
                    HelpScreen.getInstance().show(this);
                    return;
                } else if (this.selection == 3) {
                    // The last entry only switches state; the prompt appears on the next paint.
                    this.state = STATE_CONFIRM;
                    return;
                }
            }
        } else if (this.state == STATE_CONFIRM) {
            // The left soft key, under the yes label, opens the main menu and resets this menu;
            // the right soft key, under no, goes back to the menu list.
            if (keyCode == Engine.leftSoftKey) {
                MainMenuScreen.getInstance().show(this);
                this.state = STATE_MENU;
                this.selection = 0;
            } else if (keyCode == Engine.rightSoftKey) {
                this.state = STATE_MENU;
            }
            // Runs for any key in the confirm state, so even a key that leaves the prompt open
            // moves the highlight back to the first entry.
            this.selection = 0;
            String spriteName = new StringBuffer().append("fhyx").append(this.selection + 2).toString();
            menuSprite2.setActionByName(spriteName, 0);
        }
    }
}
