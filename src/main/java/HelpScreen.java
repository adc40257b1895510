/*
 * Shows a block of coloured, wrapped text that scrolls up the screen on its own and loops, with a
 * soft key to return to the screen that opened it. open records the parent and activates the
 * screen. paint picks one of the texts by ImageAssets.selectedIndex and draws it at the shared
 * textY. update moves textY up 3 pixels per call and wraps it back to the bottom. The left soft
 * key resets textY before showing the parent again. Texts carry \c|colour| tags closed by \c and
 * \n breaks, as passed to drawWrappedText.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class HelpScreen extends GameScreen {
	/**
	 * Four texts, indexed 0 to 3; paint only ever draws index 2 or 3.
	 */
	String[] texts = new String[] {
		"评审版本",
		"\\c|0xffffff|台湾麻将台数计算规则："
		+ "\\c\\n\\n\\c|0xff0000|自摸，1台，自己摸到胡牌的牌。\\c\\n"
		+ "\\c|0xffff00|门清，1台，胡牌前没有吃、碰、明杠，但可暗杠。"
		+ "\\c\\n\\c|0xff0000|门清自摸，3台，为门清、自摸加不求人。"
		+ "\\c\\n\\c|0xffff00|天胡，24台，庄家在配牌补花后就胡牌。"
		+ "\\c\\n\\c|0xff0000|地胡，16台，闲家在第一轮摸牌就自摸胡牌。"
		+ "\\c\\n\\c|0xffff00|人胡，8台(16台)，牌局第一轮别家放枪而胡牌。"
		+ "\\c\\n\\c|0xff0000|天听，16台(8台)，配牌补花后即听牌，"
		+ "听牌后不可过水胡牌，若有摸牌靠张、吃，碰，明杠，暗杠即取消天听。"
		+ "\\c\\n\\c|0xffff00|地听，8台(4台)，打过一张牌后即听牌，"
		+ "听牌后不可过水胡牌，若有摸牌靠张、吃，碰，明杠，暗杠即取消地听。"
		+ "\\c\\n\\c|0xff0000|碰碰胡，4台，胡牌时，除了将牌外全为刻子（或杠）。"
		+ "\\c\\n\\c|0xffff00|三暗刻，2台，胡牌时，手牌中有三副刻子（包括暗杠）。"
		+ "\\c\\n\\c|0xff0000|四暗刻，5台，胡牌时，手牌中有四副刻子（包括暗杠）。"
		+ "\\c\\n\\c|0xffff00|五暗刻，8台，胡牌时，手牌中有五副刻子（包括暗杠）。"
		+ "\\c\\n\\c|0xff0000|海底捞月，1台，摸海底牌而胡牌，可加计自摸1台。"
		+ "\\c\\n\\c|0xffff00|河底捞鱼，1台，荣胡其他家摸完海底牌后打出的牌。"
		+ "\\c\\n\\c|0xff0000|杠上开花，1台，暗杠、补杠、摸花后所进的牌而成胡牌。"
		+ "\\c\\n\\c|0xffff00|混一色，4台，由一种花色序数牌及字牌组成的和牌。"
		+ "\\c\\n\\c|0xff0000|清一色，8台，由一种花色的序数牌组成胡牌。"
		+ "\\c\\n\\c|0xffff00|字一色，8台，由字牌的刻子（杠）、将组成的胡牌。"
		+ "若加计碰碰胡4台则为12台。大四喜、小四喜、大三元、小三元皆可加计。"
		+ "\\c\\n\\c|0xff0000|小三元，4台，胡牌时有三元牌的两副刻子及将牌。"
		+ "\\c\\n\\c|0xffff00|小四喜，8台，胡牌时有风牌的三副刻子及将牌。"
		+ "\\c\\n\\c|0xff0000|大三元，8台，胡牌时有三元牌三副刻子。"
		+ "\\c\\n\\c|0xffff00|大四喜，16台，胡牌时有四副风刻组成的牌。"
		+ "\\c\\n\\c|0xff0000|平胡，2台，胡牌时，手牌有将、无字、无刻。"
		+ "\\c\\n\\c|0xffff00|全求人，2台，胡牌时，手牌皆已吃牌、碰牌，"
		+ "只剩一张牌在手，由其他家放炮而胡牌。"
		+ "\\c\\n\\c|0xff0000|七抢一，8台，持七张花牌可以抢别家一张花牌凑满花牌"
		+ "而胡牌。无须马上胡牌，唯需在手牌17张时宣告胡牌。若手牌17张未达胡牌规定"
		+ "而摊牌，七抢一仍成立但需另计诈胡。"
		+ "\\c\\n\\c|0xffff00|八仙过海，8台，取得全部八张花牌。同七抢一时规定。"
		+ "\\c\\n\\c|0xff0000|三元台，1台，中、发、白任何一组刻子或杠子。"
		+ "\\c\\n\\c|0xffff00|风台，1台，东、南、西、北任何一组刻子或杠子合开门序1台。"
		+ "\\c\\n\\c|0xff0000|庄家，1台，庄家胡牌多算一台，若被胡牌也多赔一台。"
		+ "\\c\\n\\c|0xffff00|连n拉n，2n + 1台，庄家胡牌后可连庄，连一拉一为三(1+1+1)"
		+ "台，连二拉二为五(2+2+1)台，依此类推，台湾麻将无连庄限制，"
		+ "后面+1是因为庄家台。\\c\\n\\n",
		"\\c|0xffffff|星河工作室 荣誉出品\\c\\n\\c|0xff0000|V1.2.0\\c\\n\\c|0xffff00|"
		+ "电话\\c\\n\\c|0xff0000|400-000-0000\\c\\n\\c|0xffff00|"
		+ "邮箱\\c\\n\\c|0xff0000|service@studio.example\\c\\n\\c|0xffff00|"
		+ "程序\\c\\n\\c|0xff0000|张三，王五\\c\\n\\c|0xffff00|"
		+ "美术\\c\\n\\c|0xff0000|赵六，孙七，张三，周八\\c\\n\\c|0xffff00|"
		+ "总监\\c\\n\\c|0xff0000|吴九\\c",
		"\\c|0xffff00|确认键/数字5键：\\c\\n\\c|0xff0000|出牌/吃、碰、杠、胡、过牌/菜单"
		+ "选项确认；\\c\\n\\c|0xffff00|左右软键：\\c\\n\\c|0xff0000|吃、碰、杠、胡、"
		+ "过牌/菜单选项确认或取消/调出游戏暂停菜单；\\c\\n\\c|0xffff00|方向键盘上下键"
		+ "/数字2、8键：\\c\\n\\c|0xff0000|吃、碰、杠、胡、过；\\c\\n\\c|0xffff00|"
		+ "方向键盘左右键/数字4、6键：\\c\\n\\c|0xff0000|选择要出的牌。\\c"
	};

	/**
	 * Screen shown again when the left soft key is pressed; set by open.
	 */
	GameScreen parent;
	int frame = 0;
	int scroll = 0;

	int visibleLines = 10;

	/**
	 * Static scroll state, shared by all instances and kept between openings. textY starts one
	 * font line above the bottom edge and is the top of the text block.
	 */
	static int textY = canvasHeight - font.getHeight();
	static int lineHeight;
	static int textLines;

	/**
	 * Entry point for showing this screen: it stores the return target and activates the screen
	 * through the superclass, since show itself is overridden to do nothing.
	 */
	final void open(GameScreen parent) {
		this.parent = parent;
		scroll = 0;
		super.show();
	}

	final void show() {
	}

	final void paint(Graphics g) {
		lineHeight = font.getHeight();

		// On a 320 by 240 canvas the background is placed at a fixed offset; other sizes centre
		// it.
		if (canvasWidth == 320 && canvasHeight == 240)
			g.drawImage(loadImage(66), -11, -65, Graphics.TOP | Graphics.LEFT);
		else
			g.drawImage(loadImage(66),
					(canvasWidth - loadImage(66).getWidth()) >> 1,
					(canvasHeight - loadImage(66).getHeight()) >> 1,
					Graphics.TOP | Graphics.LEFT);
		g.setColor(0xffffff);
		// Clips out one font line at the top and one at the bottom, so the scrolling text stays
		// off the soft key label row.
		g.setClip(0, font.getHeight(), canvasWidth, canvasHeight
				- font.getHeight() * 2);

		// Estimated line count: each colour tag adds 14 markup characters,
		// the rest wraps at the screen width, plus explicit line breaks.
		if (ImageAssets.selectedIndex == 5) {
			// For example, a 400-character text with 10 tags and 12 breaks on a 240-wide
			// screenWidth gives (400 - 140) / 230 = 1, plus 12, so 13 lines.
			textLines = (
					texts[2].length() -
					countOccurrences(texts[2], "\\c|") * 14)
					/ (screenWidth - 10) + countOccurrences(texts[2], "\\n");
			drawWrappedText(g, texts[2], canvasWidth / 2,
					textY, Graphics.TOP | Graphics.HCENTER, font, canvasWidth - 10);
		} else {
			textLines = (texts[3].length() -
					countOccurrences(texts[3], "\\c|") * 14)
					/ (screenWidth - 10) + countOccurrences(texts[3], "\\n");
			drawWrappedText(g, texts[3], canvasWidth / 2,
					textY, Graphics.TOP | Graphics.HCENTER, font, canvasWidth - 10);
		}

		g.setClip(0, 0, canvasWidth, canvasHeight);
		if (GameCanvas.swapSoftKeys)
			g.drawImage(loadImage(7), 0, canvasHeight - loadImage(7).getHeight(),
					Graphics.TOP | Graphics.LEFT);
		else
			g.drawImage(loadImage(7), canvasWidth - loadImage(7).getWidth(),
					canvasHeight - loadImage(7).getHeight(),
					Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Example: with canvasHeight 320, font height 16 and 13 lines of 16 pixels, textY restarts
	 * once it falls to 304 - (208 + 320) = -224, which is 176 updates after starting at 304. Until
	 * the first paint sets them, lineHeight and textLines are 0.
	 */
	final void update() {
		// Scroll the text upwards; restart from the bottom once it has passed.
		if (textY <= canvasHeight - font.getHeight() -
				(textLines * lineHeight + (canvasHeight >> 2) * 4))
			textY = canvasHeight - font.getHeight();
		else
			textY -= 3;

		frame++;
		if (frame > 100)
			frame = 0;

		// Keeps the title screen animation running behind this one.
		titleScreen.update();
	}

	public final void onPointerPressed(int x, int y) {
		// Only taps in the bottom 30 pixels count. The 40-pixel corners act as soft keys, and the
		// sides swap when GameCanvas.swapSoftKeys is set.
		if (y > canvasHeight - 30) {
			if (x < 40) {
				if (GameCanvas.swapSoftKeys)
					onKeyPressed(softKeyLeft);
				else
					onKeyPressed(softKeyRight);
			} else if (x > canvasWidth - 40) {
				if (GameCanvas.swapSoftKeys)
					onKeyPressed(softKeyRight);
				else
					onKeyPressed(softKeyLeft);
			}
		}
	}

	/**
	 * Every key press, whether handled or not, ends in a repaint of the canvas.
	 */
	final void onKeyPressed(int keyCode) {
		if (keyCode == softKeyLeft) {
			// Resets the scroll position so the text starts from the bottom the next time this
			// screen opens.
			textY = canvasHeight - font.getHeight();
			parent.show();
		} else if (keyCode == keyDown || keyCode == Canvas.KEY_NUM8) {
			if (scroll < texts.length - visibleLines)
				scroll++;
		} else if (keyCode == keyUp || keyCode == Canvas.KEY_NUM2) {
			if (scroll > 0)
				scroll--;
		}
		((Canvas) canvas).repaint();
	}
}
