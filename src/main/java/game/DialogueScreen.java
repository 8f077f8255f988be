/*
 * A singleton dialogue overlay that paints the previous screen, then a portrait, a speech box and
 * the speaker's name, all placed according to the static playerSpeaking flag. start wraps the
 * message into char[] lines in pendingLines and moves the first page into visibleLines. Each paint
 * then reveals one more character of the current line, like a typewriter. FIRE either completes
 * the page, loads the next page from pendingLines, or releases the text and closes once both are
 * used up.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import lhq.j2me.game.Sprite;
import lhq.j2me.game.Screen;

public final class DialogueScreen extends Screen
{
	private static DialogueScreen instance;
	private static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * Both box sprites are static but are assigned by the constructor, which the singleton runs
	 * once.
	 */
	private static Sprite playerDialogueSprite;// 玩家的对话
	private static Sprite npcDialogueSprite;// npc的对话

	private Sprite portrait;

	private Vector pendingLines;
	private Vector visibleLines;
	private int boxWidth;
	private int boxHeight;
	private int boxX;
	private int boxY;
	private int linesPerPage;

	private int lineIndex;
	private int charIndex;

	private String speakerName;
	/**
	 * Set by callers before the dialogue is painted. It picks the portrait side, which box sprite
	 * is drawn and where the name goes.
	 */
	public static boolean playerSpeaking;

	public static DialogueScreen getInstance()
	{
		if(instance == null)
		{
			instance = new DialogueScreen();
		}

		return instance;
	}

	private DialogueScreen()
	{
		this.playerDialogueSprite = Sprite.load("ui.an");
		this.playerDialogueSprite.setAction("zijiduihua", 0);
		this.playerDialogueSprite.offsetY = -15;

		this.npcDialogueSprite = Sprite.load("ui.an");
		this.npcDialogueSprite.setAction("direnduihua", 0);
		this.npcDialogueSprite.offsetY = -15;
	}

	public void start(Screen previous, String message, Sprite portrait, String speakerName)
	{
		this.portrait = portrait;
		this.speakerName = speakerName;
		// first line
		lineIndex = 0;
		charIndex = 0;

		// dialog box
		boxWidth = 228;
		boxHeight = 58;
		// With a font height of 14, this gives (58 - 10) / 16 = 3 lines per page.
		linesPerPage = (boxHeight - 10) / (font.getHeight() + 2);
		boxX = 6;
		boxY = 262;

		// Lines are wrapped 30 pixels narrower than the box, and every element is a char[] that
		// the page loops cast back.
		pendingLines = GameUtil.wrapText(message, font, boxWidth - 30);
		visibleLines = new Vector();

		for(int i = 0; i < linesPerPage && pendingLines.size() > 0; i++)
		{
			char[] wrappedLine = (char[]) pendingLines.firstElement();
			pendingLines.removeElementAt(0);
			visibleLines.addElement(wrappedLine);
		}

		// important, has to set portrait coordinate and frame
		if(this.portrait != null)
		{
			this.portrait.frame = 0;
			this.portrait.offsetY = 0;
		}
		super.show(previous);
	}

	public void paint(Graphics g)
	{
		previousScreen.paint(g);

		if(portrait != null)
		{
			if(playerSpeaking)
			{
				portrait.draw(g, -35, -230);
			} else
			{
				portrait.draw(g, -screenWidth + 40, -230);
			}
		}

		g.setFont(font);
		g.setColor(0xffffff);

		if(playerSpeaking)
		{
			playerDialogueSprite.draw(g, 0, 0);
		}
		else
		{
			npcDialogueSprite.draw(g, 0, 0);
		}

		g.setClip(boxX, boxY, boxWidth + 1, boxHeight + 1);
		g.setColor(0xffffff);

		if(visibleLines != null)
		{
			int posY = boxY + 5 + 5;

			// Lines before lineIndex are already fully revealed and are drawn whole.
			for(int i = 0; i < lineIndex && i < visibleLines.size(); i++)
			{
				char[] wrappedLine = (char[]) visibleLines.elementAt(i);
				g.drawChars(wrappedLine, 0, wrappedLine.length, boxX + 10, posY, 0x0);
				posY += font.getHeight() + 2;
			}
			if(lineIndex < visibleLines.size())
			{
				char[] wrappedLine = (char[]) visibleLines.elementAt(lineIndex);

				if(charIndex > 0)
				{
					g.drawChars(wrappedLine, 0, charIndex, boxX + 10, posY, 0x0);
				}
				// A line of n characters takes n + 1 paints. For "ab", the first paint draws
				// nothing, the second draws "a", and the third draws "ab" and then moves on to the
				// next line.
				charIndex++;

				if(charIndex > wrappedLine.length)
				{
					charIndex = 0;
					lineIndex++;
				}
			}
		}

		if(speakerName != null)
		{
			g.setColor(0xffffff);
			g.setClip(0, 0, screenWidth, screenHeight);
			if(playerSpeaking)
			{
				g.drawString(speakerName, 10, 234, 0x0);
			}
			else
			{
				// This one name is drawn 10 pixels further left than other non-player names.
				if(speakerName.equals("千年树妖"))
				{
					g.drawString(speakerName, 165, 234, 0x0);
				}
				else
				{
					g.drawString(speakerName, 175, 234, 0x0);
				}
			}
		}
	}

	public void keyPressed(int keyCode)
	{
		int gameAction = canvas.getGameAction(keyCode);

		if(gameAction == canvas.FIRE)
		{
			// Once the page is fully revealed, FIRE loads the next page if any lines remain, and
			// otherwise closes.
			if(lineIndex >= visibleLines.size())
			{
				if(pendingLines.size() > 0)
				{
					visibleLines.removeAllElements();

					for(int i = 0; i < linesPerPage && pendingLines.size() > 0; i++)
					{
						char[] wrappedLine = (char[]) pendingLines.firstElement();
						pendingLines.removeElementAt(0);
						visibleLines.addElement(wrappedLine);
					}

					lineIndex = 0;
					charIndex = 0;
				}
				else
				{
					// paint skips the text block while visibleLines is null.
					pendingLines = null;
					visibleLines = null;
					portrait = null;
					close();
				}
				return;
			}

			// A press while the page is still typing makes the next paint draw every visible line
			// in full.
			lineIndex = visibleLines.size();
		}
	}
}
