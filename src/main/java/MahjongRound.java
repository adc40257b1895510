/*
 * Runs one mahjong match between the human seat and one opponent on a MIDP canvas. It builds and
 * shuffles a 144-tile wall and deals sixteen tiles per seat. update() then drives the turns: it
 * applies queued claim actions, paces the AI's draws and discards, serves the human's draw and
 * discard requests, and ends each round in an exhaustive draw or a win that settles money. The int
 * field state selects both what paint draws and how keys are read: 0 intro, 1 dealing animation, 2
 * the turn seat must discard, 3 a discard is open for claims or the next draw, 5 and 6 dialogue, 7
 * score sheet. discardTile, drawForSeat and the claim checks fill actions[] and actionMask, which
 * update() consumes later; startGame must run first, and newRound is reached only from the end of
 * the dealing animation.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

final class MahjongRound extends GameScreen {
	/**
	 * Seat index of the human; the face-up hand, the claim menu, the selection marker and key
	 * handling all key off it.
	 */
	int playerSeat = 0;
	/**
	 * Seat drawn along the top of the screen; startGame sets it to 1 when playerCount is 2.
	 */
	int opponentSeat = 2;
	/**
	 * Dialogue lines indexed [girl][progress][0 for state 5, 1 for state 6], each leaf holding one
	 * line; paint uses this table when GameCanvas.showResult is false and altTaunts when it is
	 * true.
	 */
	final String[][][][] taunts = {
			{ { { "牌打的还不错嘛！" }, { "继续加油哦！" } },
					{ { "难道我要败给你？" }, { "看谁笑到最后！" } },
					{ { "你的牌技确实不错，" }, { "期待再次与你切磋哦！" } } },

			{ { { "不要得意太早，" }, { "我还没有使出全力呢！" } },
					{ { "啊？你又胡牌了？" }, { "你有没有出老千？" } },
					{ { "哼！欺负女孩子，" }, { "我以后会报仇的！" } } },

			{ { { "看不出你还蛮厉害的，" }, { "本小姐可不好欺负哦！" } },
					{ { "刚才是我大意了，" }, { "马上让你见识我的厉害！" } },
					{ { "今天本小姐还有事，" }, { "以后有机会再玩吧。" } } },

			{ { { "好久没有遇到对手了，" }, { "很高兴能和你过招。" } },
					{ { "难道你会比我厉害？" }, { "本小姐可不是吃素的！" } },
					{ { "看来真的是败给你了，" }, { "你的牌技实在没的说！" } } } };
	/**
	 * Same shape as taunts; its [chosenGirl][2] row is also the fixed text drawDialogue shows once
	 * the opponent's purse reaches 0.
	 */
	final String[][][][] altTaunts = {
			{ { { "牌打的还不错嘛！" }, { "继续加油哦！" } },
					{ { "难道我要败给你？" }, { "看谁笑到最后！" } },
					{ { "你的牌技确实不错，" }, { "期待再次与你切磋哦！" } } },

			{ { { "不要得意太早，" }, { "我还没有使出全力呢！" } },
					{ { "啊？你又胡牌了？" }, { "你有没有出老千？" } },
					{ { "哼！欺负女孩子，" }, { "我以后会报仇的！" } } },

			{ { { "看不出你还蛮厉害的，" }, { "本小姐可不好欺负哦！" } },
					{ { "刚才是我大意了，" }, { "马上让你见识我的厉害！" } },
					{ { "今天本小姐还有事，" }, { "以后有机会再玩吧。" } } },

			{ { { "好久没有遇到对手了，" }, { "很高兴能和你过招。" } },
					{ { "难道你会比我厉害？" }, { "本小姐可不是吃素的！" } },
					{ { "看来真的是败给你了，" }, { "你的牌技实在没的说！" } } } };

	/**
	 * Opponent's starting money per girl index; money[girl] + 10000 is also the combined pool of
	 * both purses and the cap that settleScores clamps every purse to.
	 */
	final int[] money = { 10000, 20000, 30000, 40000 };

	int playerCount;
	int girl;
	int mode;
	Hand wall;
	Hand discards;
	/**
	 * Indexed by seat, and only seats below playerCount get a Hand; handStyle 0 draws concealed
	 * tiles face up, 1 draws them as backs.
	 */
	Hand[] hands = new Hand[4];
	int[] handStyle = new int[4];
	/**
	 * Sprite transform applied to tile faces per seat, so seat 1's faces are turned 180 degrees
	 * and seat 0's are upright.
	 */
	int[] seatTransform = new int[] { Sprite.TRANS_NONE, Sprite.TRANS_ROT180, Sprite.TRANS_ROT270, Sprite.TRANS_ROT90 };
	int dealer;
	int turn;
	int winner;
	int loser;
	int state;
	int dealerStreak;
	/**
	 * -1 before the first deal, 0 while play runs, 1 after an exhaustive draw, 2 after a win;
	 * newRound reads the old value to decide whether the dealer keeps the deal.
	 */
	int roundResult;
	int selected;
	int tick;
	/**
	 * Bit set built by checkClaims and checkSelfDraw: 1 sequence, 2 matching pair, 4 triplet, 8
	 * evaluateYaku success, on top of a base of 16, so any value above 16 means at least one
	 * option exists.
	 */
	int actionMask;
	/**
	 * Pending action per seat: -1 none, -2 the human's menu is open, 0 and 5 to 7 sequence melds
	 * (announced 吃), 1 meldTriplet (碰), 2 meldGroup (杠), 3 win; update() applies each and resets
	 * it to -1.
	 */
	int[] actions = new int[4];
	/**
	 * True while discardTile gathers claims or update() walks actions[]; update() skips action
	 * processing and the exhaustive-draw test while it is set, and handleKey ignores select.
	 */
	boolean processing;
	/**
	 * Frame counter shared by the dealing animation and the announcement overlay; while it is
	 * nonzero in play, paint shows announceText instead of the round result.
	 */
	int animStep;
	int announceSeat;
	String announceText;
	/**
	 * totalFan, fanCount and deltas are filled by settleScores and read by the score sheet; page
	 * is the sheet page being shown.
	 */
	int totalFan;
	int fanCount;
	int page;
	int[] moneys = new int[4];
	int[] deltas = new int[4];
	/**
	 * Per-girl stage progress from 0 to 3, the number of thirds of the opponent's start money
	 * taken, computed in onKeyPressed.
	 */
	int[] progress = new int[4];
	/**
	 * noDiscardYet stays true until the round's first discard and noClaimYet until its first
	 * claim; both feed the self-draw fan flags in update().
	 */
	boolean noDiscardYet;
	boolean noClaimYet;
	boolean freshRound;
	boolean bankrupt;
	/**
	 * Set by keys or an expired countdown and consumed once by the next update(), so discards and
	 * draws happen only inside the update step.
	 */
	boolean discardRequested;
	boolean drawRequested;
	/**
	 * Cycles 0 to 23, one step per update; drawHands bobs the selection marker on it.
	 */
	int blink;
	/**
	 * Frames left for the human to discard; drawForSeat and claims set it to 300, update()
	 * decrements it, and at exactly 0 a discard of the selected tile is requested. drawStatus
	 * shows countdown / 10, so 300 reads as 30.
	 */
	int countdown;
	int handSize;

	MahjongRound() {
		String[][][] openingLines = { { { "没见过这样的美女吧！" }, { "我会全力以赴努力的！" } },
				{ { "我的牌技很好噢！" }, { "大姐姐会手下留情的。" } },
				{ { "你要拿出真本事来！" }, { "没自信就快回去吧！" } },
				{ { "我是不会输给别人的！" }, { "……" } } };
		// paint resets handSize to 16 again every time the dealing state is drawn.
		this.handSize = 16;
	}

	/**
	 * Resets match state for opponent girl. With Game.stateFlag 0 both purses start fresh; with 1
	 * the saved human purse is loaded and the opponent gets the rest of the pool.
	 */
	final void startGame(int girl, int mode, int p) {

		this.playerCount = p;
		this.girl = girl;
		this.mode = mode;//mode=0代表闯关
		this.wall = new Hand();
		this.discards = new Hand();
		System.out.println("Game.choosenum = " + Game.stateFlag);
		System.out.println("girl = " + girl);
		if (Game.stateFlag == 0) {
			int seat;
			for (seat = 0; seat < this.playerCount; seat++)
				this.hands[seat] = new Hand();
			this.moneys[0] = 10000;
			this.moneys[1] = this.money[girl];
			System.out.println("moneys[" + seat + "] = " + moneys[seat]);
		} else if (Game.stateFlag == 1) {
			for (int seat = 0; seat < this.playerCount; seat++)
				this.hands[seat] = new Hand();
			// The opponent's share keeps the pool at money[girl] + 10000: girl 0 with 12500 saved
			// leaves 10000 + 10000 − 12500 = 7500. A saved value of exactly 10000 is treated like
			// a fresh start.
			if (GameScreen.scoreStore.loadScore() != 10000) {
				this.moneys[0] = GameScreen.scoreStore.loadScore();
				this.moneys[1] = this.money[girl] + 10000 - this.moneys[0];
			} else {
				this.moneys[0] = 10000;
				this.moneys[1] = this.money[girl];
			}
		}

		// With two seats the human plays face up at the bottom and seat 1, drawn as backs, sits at
		// the top.
		if (this.playerCount == 2) {
			this.handStyle[0] = 0;
			this.handStyle[1] = 1;
			this.playerSeat = 0;
			this.opponentSeat = 1;
		}

		this.dealer = 0;
		this.dealerStreak = 0;

		// roundResult -1 together with winner -1 and dealer 0 makes the first newRound leave
		// dealer and streak unchanged.
		this.roundResult = -1;
		// scores[0] is set to 1 on every start. Entries 1..4 hold the best progress per girl (see
		// onKeyPressed).
		GameScreen.scores[0] = 1;
		this.animStep = 0;
		this.tick = 0;
		this.loser = -1;
		this.winner = -1;
		this.state = 0;
		this.bankrupt = false;
		this.announceText = "";
		this.blink = 0;
	}

	/**
	 * Empties the wall, discards and hands, updates dealer and streak from the previous result,
	 * then deals afresh and saves records.
	 */
	final void newRound() {
		this.wall.clear();
		this.discards.clear();
		for (int seat = 0; seat < this.playerCount; seat++) {
			this.hands[seat].clear();
			this.actions[seat] = -1;
		}
		// An exhaustive draw or a dealer win extends the streak; any other finished round resets
		// it and passes the deal to the next seat. Example: with two seats, dealer 0 and seat 1
		// winning, dealer becomes (0 + 1) % 2 = 1.
		if (this.roundResult == 1)
			this.dealerStreak++;
		else if (this.dealer == this.winner)
			this.dealerStreak++;
		else if (this.roundResult != -1) {
			this.dealerStreak = 0;
			this.dealer = ((this.dealer + 1) % this.playerCount);
		}
		// fanFound collects fan flags for one round only, so it is cleared before dealing.
		for (int idx = 0; idx < GameScreen.fanFound.length; idx++)
			GameScreen.fanFound[idx] = false;
		this.roundResult = 0;
		this.turn = this.dealer;
		this.animStep = 0;
		this.tick = 0;
		this.processing = false;
		this.freshRound = true;
		this.noClaimYet = true;
		this.noDiscardYet = true;
		dealTiles();
		this.discardRequested = false;
		this.drawRequested = false;
		GameScreen.saveRecords();
	}

	final void dealTiles() {
		// Tile codes 0–26 form three suits of nine ranks with four copies each, 27–34 are eight
		// single tiles and 36–42 are seven kinds with four copies each: 108 + 8 + 28 = 144. Code
		// 35 never occurs.
		int[] pai = new int[144];
		int p = 0;

		// 三门数牌，每种四张
		for (int v = 0; v <= 8; v++) {
			for (int i = 0; i < 4; i++) {
				pai[p++] = v;
			}
		}

		for (int v = 9; v <= 17; v++) {
			for (int i = 0; i < 4; i++) {
				pai[p++] = v;
			}
		}

		for (int v = 18; v <= 26; v++) {
			for (int i = 0; i < 4; i++) {
				pai[p++] = v;
			}
		}

		// 花牌，每种一张
		for (int v = 27; v <= 34; v++) {
			pai[p++] = v;
		}

		// 字牌，每种四张
		for (int v = 36; v <= 42; v++) {
			for (int i = 0; i < 4; i++) {
				pai[p++] = v;
			}
		}

		// Shuffles by 1000 swaps of two random positions; a swap may pick the same position twice.
		for (int i = 0; i < 1000; i++) {
			int rand1 = GameScreen.randomInt(144);
			int rand2 = GameScreen.randomInt(144);
			int ei = pai[rand1];
			pai[rand1] = pai[rand2];
			pai[rand2] = ei;
		}
		// The whole deck goes into the wall in shuffled order; dealing and drawing both take tiles
		// from its end.
		for (int idx = 0; idx < 144; idx++) {
			this.wall.insertTile(pai[idx], 1, 0, false);
		}
		for (int seat = 0; seat < this.playerCount; seat++) {
			// A 27–34 tile still enters the hand, and the idx-- makes the loop take one more, so
			// each hand ends with 16 tiles plus however many of those it drew.
			for (int idx = 0; idx < 16; idx++) {
				Tile t1 = this.wall.removeLastTile();
				this.hands[seat].insertTile(t1.code, 4, 0, true);
				// 花牌不计入手牌张数，需补摸
				if ((t1.code >= 27) && (t1.code <= 34)) {
					idx--;
				}
			}
		}
	}

	final void show() {
		super.show();
	}

	/**
	 * Chooses the AI's discard index into selected. The hand is counted into color[suit][rank],
	 * with suit 4 for the seven codes 36–42. A tile from 36–42 held exactly once goes first; next
	 * the isolated suited tile, one with no neighbouring rank held, that lies farthest from the
	 * nearest held rank of its suit; otherwise the last tile in the hand.
	 */
	final void pickDiscard(int p) {
		int[][] color = new int[5][9];
		for (int idx = 0; idx < 5; idx++) {
			for (int jj = 0; jj < 9; jj++) {
				color[idx][jj] = 0;
			}
		}

		for (int idx = 0; idx < this.hands[p].tileCount(); idx++) {
			Tile t1 = this.hands[p].tileAt(idx);
			color[t1.suit][t1.rank]++;
		}
		// 先打孤张字牌
		for (int i = 0; i < 7; i++) {
			if (color[4][i] == 1) {
				this.selected = this.hands[p].indexOf(36 + i);
				return;
			}
		}
		int best = 0;
		int bestId = 0;

		// 再打离相邻牌最远的孤张数牌
		for (int idx = 0; idx < 3; idx++) {
			// Example: a suit holding only ranks 0 and 5 gives rank 0 min(100, 4) = 4 and rank 5
			// min(4, 3) = 3, so rank 0 is chosen; a lone rank 0 in its suit scores 8. Because the
			// test is strict >, the first of equal scores wins.
			for (int jj = 0; jj < 9; jj++) {
				if (color[idx][jj] == 1 && (jj == 0 || jj > 0 && color[idx][jj - 1] == 0)
						&& (jj == 8 || jj < 8 && color[idx][jj + 1] == 0)) {
					int gapBelow = 0;
					for (int kdx = jj - 1; kdx >= 0 && color[idx][kdx] == 0; kdx--) {
						gapBelow++;
					}
					// gapBelow can be 0 only at rank 0, where there is no lower side. Using 100 there
					// lets the upper gap alone decide through the min below.
					if (gapBelow == 0)
						gapBelow = 100;
					int gapAbove = 0;
					for (int kdx = jj + 1; kdx < 9 && color[idx][kdx] == 0; kdx++) {
						gapAbove++;
					}
					if (gapAbove == 0)
						gapAbove = 100;
					int v = gapBelow < gapAbove ? gapBelow : gapAbove;
					if (v > best) {
						best = v;
						// bestId is the suited tile code 9 × suit + rank, which indexOf looks up
						// in the hand.
						bestId = 9 * idx + jj;
					}
				}
			}
		}
		// best stays 0 only when no isolated suited tile exists, since any isolated one scores at
		// least 1.
		if (best > 0) {
			this.selected = this.hands[p].indexOf(bestId);
			return;
		}
		this.selected = (this.hands[p].tileCount() - 1);
	}

	/**
	 * The AI's reply to its own draw acts only on the triplet bit 4, queuing action 2; for any
	 * other mask, actions[p] keeps the -1 that drawForSeat set.
	 */
	final void aiSelfDrawAction(int p, Tile tp) {
		if ((this.actionMask & 4) > 0) {
			this.actions[p] = 2;
			return;
		}
	}

	/**
	 * The AI's reply to another seat's discard, in priority order: win on bit 8; a triplet claim
	 * when the pair bit is set without the sequence bit and the discard would be the third copy; a
	 * sequence claim with option 0 when the sequence bit and the counts fit; otherwise a triplet
	 * claim whenever the pair bit is set. If none applies, actions[p] is left as it is.
	 */
	final void aiClaimAction(int p, Tile discard) {
		int[] pos = new int[3];
		Tile held = null;
		Hand concealed = new Hand();
		int copies = 0;
		if ((this.actionMask & 0x8) > 0) {
			this.actions[p] = 3;
			return;
		}
		for (int idx = 0; idx < this.hands[p].tileCount(); idx++) {
			held = this.hands[p].tileAt(idx);
			// Counts the copies of the discard among the concealed tiles (kinds 4 and 5). The
			// discard itself is added when it is kind 2, so copies includes it.
			if ((held.kind == 5) || (held.kind == 4))
				concealed.insertTile(held, true);
		}
		// The discard pile stores tiles as kind 2, so the claimed tile itself is normally counted:
		// copies 3 means two held plus the discard, and copies 1 means none held.
		if (discard.kind == 2)
			concealed.insertTile(discard.code, 5, 0, true);
		for (int idx = 0; idx < concealed.tileCount(); idx++) {
			Tile t = concealed.tileAt(idx);
			if (t.code == discard.code) {
				copies++;
			}
		}

		if ((this.actionMask & 0x2) > 0) {
			if ((this.actionMask & 0x1) == 0)
				if (copies == 3) {
					this.actions[p] = 1;
					return;
				}
		}
		// matchCount is used here as the number of sequence options; with 1 or 2 options the claim
		// goes ahead only when the tile is not held, and with 3 options only when one copy is
		// held.
		int chowCount = this.hands[p].matchCount;
		for (int idx = 0; idx < chowCount; idx++) {
			pos[idx] = this.hands[p].getGroupStart(idx);
		}
		if ((this.actionMask & 0x1) > 0) {
			if (chowCount == 1) {
				if (copies == 1) {
					this.actions[p] = 5;
					return;
				}
			} else if (chowCount == 2) {
				if (copies == 1) {
					this.actions[p] = 5;
					return;
				}
			} else if (chowCount == 3)
				if (copies == 2) {
					this.actions[p] = 5;
					return;
				}
		}
		if ((this.actionMask & 0x2) > 0) {
			this.actions[p] = 1;
			return;
		}
	}

	/**
	 * Builds actionMask for the tile that seat pi just drew: bit 4 from hasTriplet with true, bit
	 * 8 from evaluateYaku. The human gets the claim menu with the mask enabling its entries, and
	 * actions holds -2 until setPlayerAction answers; an AI seat decides at once.
	 */
	final void checkSelfDraw(int pi, Tile tile) {
		this.actionMask = 16;
		if (this.hands[pi].hasTriplet(tile, true))
			this.actionMask |= 4;
		if (this.hands[pi].evaluateYaku(tile))
			this.actionMask |= 8;
		if (this.actionMask > 16) {
			if (pi == this.playerSeat) {
				this.actions[pi] = -2;
				GameScreen.menuScreen.setupFor(this, 1, 3, true, hands[pi]);
				GameScreen.menuScreen.setEnabledMask(this.actionMask);
				GameScreen.menuScreen.show();
			} else {
				aiSelfDrawAction(pi, tile);
			}
		}
	}

	/**
	 * Works like checkSelfDraw but for another seat's discard: bit 1 is granted only to the seat
	 * right after turn, which still names the discarder when discardTile calls this, and bit 2
	 * comes from hasMatchingPair. The menu is opened with different setupFor arguments than for a
	 * self-draw.
	 */
	final void checkClaims(int pi, Tile tile) {
		this.actionMask = 16;
		if (this.hands[pi].findSequences(tile))
			if (pi == (this.turn + 1) % this.playerCount)
				this.actionMask |= 1;
		if (this.hands[pi].hasMatchingPair(tile))
			this.actionMask |= 2;
		if (this.hands[pi].hasTriplet(tile, false))
			this.actionMask |= 4;
		if (this.hands[pi].evaluateYaku(tile))
			this.actionMask |= 8;
		if (this.actionMask > 16) {
			if (pi == this.playerSeat) {
				this.actions[pi] = -2;
				GameScreen.menuScreen.setupFor(this, 1, 2, true, hands[pi]);
				GameScreen.menuScreen.setEnabledMask(this.actionMask);
				GameScreen.menuScreen.show();
			} else {
				aiClaimAction(pi, tile);
			}
		}
	}

	/**
	 * Moves the hand tile at selected to the discard pile as kind 2, gathers claims from the other
	 * seats, then passes the turn.
	 */
	final void discardTile(int p) {
		Tile t = null;
		if (this.selected == (this.hands[p].tileCount() - 1)) {
			t = this.hands[p].removeTileAt(this.selected);
			this.announceText = GameScreen.tileNames[t.code];
			this.discards.insertTile(t.code, 2, 0, false);
		} else {
			// When the discarded tile is not the last one, the last tile is taken out and
			// reinserted as kind 4 with the true flag, joining the concealed tiles.
			t = this.hands[p].removeTileAt(this.selected);
			this.announceText = GameScreen.tileNames[t.code];
			this.discards.insertTile(t.code, 2, 0, false);
			t = this.hands[p].removeLastTile();
			this.hands[p].insertTile(t.code, 4, 0, true);
		}
		// animStep 1 starts the announcement of the discarded tile's name at seat p; state 3 marks
		// the discard as open for claims.
		this.animStep = 1;
		this.announceSeat = p;
		this.state = 3;
		this.processing = true;
		// Non-human seats are checked first and the human seat last, and only when the human did
		// not discard; processing stays true for the whole check.
		for (int i = 0; i < this.playerCount; i++) {
			if ((i != this.turn) && (i != this.playerSeat))
				checkClaims(i, this.discards.lastTile());
		}
		if (this.playerSeat != this.turn)
			checkClaims(this.playerSeat, this.discards.lastTile());
		this.processing = false;
		// Turn advances only after the checks, so checkClaims sees turn as the discarder while
		// update() later finds the discarder at turn − 1.
		this.turn = ((this.turn + 1) % this.playerCount);
		this.noDiscardYet = false;
		// Seat 1's discard plays a sound chosen by the discarded tile's code; every other seat
		// shares one fixed sound.
		if (p == 1)
			GameScreen.playMusic(10 + this.discards.tileAt(this.discards.tileCount() - 1).code,
					false, 2);
		else {
			GameScreen.playMusic(54, false, 2);
		}
		// Setting 0 here does not request a discard, because update() decrements before it tests
		// for 0; drawForSeat or a claim sets 300 again.
		this.countdown = 0;
	}

	/**
	 * Takes tiles from the wall's end for seat p. Each 27–34 tile goes into the hand as kind 5
	 * with the true flag and another tile is drawn, until a different code comes up; that tile is
	 * added as kind 5 with the false flag.
	 */
	final void drawForSeat(int p) {
		Tile t = null;
		do {
			t = this.wall.removeLastTile();
			if ((t.code >= 27) && (t.code <= 34)) {
				this.hands[p].insertTile(t.code, 5, 0, true);
			}
		} while ((t.code >= 27) && (t.code <= 34));

		this.hands[p].insertTile(t.code, 5, 0, false);
		// Clears every seat's pending action before the self-draw check, so only options offered
		// for this draw can be queued.
		for (int i = 0; i < this.playerCount; i++)
			this.actions[i] = -1;
		this.processing = false;
		// Self-draw options are checked before state becomes 2. For the human seat this may open
		// the claim menu while the hand is already updated.
		checkSelfDraw(p, t);
		// selected points at the last index and state 2 starts the discard phase with a fresh
		// 300-frame countdown.
		this.selected = (this.hands[p].tileCount() - 1);
		this.state = 2;
		this.countdown = 300;
	}

	/**
	 * Callback for the claim menu: stores the human's choice in place of -2 and clears processing
	 * so update() applies it on its next pass.
	 */
	final void setPlayerAction(int ac) {
		this.actions[this.playerSeat] = ac;
		this.processing = false;
	}

	/**
	 * Turns the fanFound flags into totalFan and money deltas, then clamps and saves the purses.
	 * While the dealer has a streak, flag 0 is dropped and 2 × streak + 1 is added instead, so a
	 * streak of 2 adds 5.
	 */
	final void settleScores() {
		this.fanCount = 0;
		this.totalFan = 0;
		this.page = 0;
		if ((this.dealerStreak > 0) && (GameScreen.fanFound[0]))
			GameScreen.fanFound[0] = false;
		for (int idx = 0; idx < GameScreen.fanFound.length; idx++) {
			if (GameScreen.fanFound[idx]) {
				this.fanCount += 1;
				this.totalFan += Integer.parseInt(GameScreen.fanTable[idx][1]);
			}
		}

		if (this.dealerStreak > 0)
			this.totalFan += 2 * this.dealerStreak + 1;
		// A round with no flags still lists entry 37 on the sheet; it is set after the sum, so it
		// adds nothing to totalFan.
		if (this.fanCount == 0)
			GameScreen.fanFound[37] = true;

		for (int i = 0; i < this.playerCount; i++)
			this.deltas[i] = 0;
		// Each payment is 100 + 200 × totalFan. A discard win takes it from the discarder alone; a
		// self-draw takes it from every other seat, with 200 more from the dealer. Example:
		// totalFan 3, two seats, opponent dealing and the human self-drawing gives the opponent
		// −900 and the human +900.
		if (this.loser != -1) {
			this.deltas[this.winner] = (100 + 200 * this.totalFan);
			this.deltas[this.loser] = (-(100 + 200 * this.totalFan));
		} else if ((this.roundResult == 2) && (this.loser == -1)) {
			for (int i = 0; i < this.playerCount; i++)
				if (i != this.winner) {
					this.deltas[i] = (-(100 + 200 * this.totalFan));
					if (i == this.dealer)
						this.deltas[i] -= 200;
					this.deltas[this.winner] += -this.deltas[i];
				}
		}
		// Purses are clamped to [0, money[girl] + 10000]; reaching 0 sets bankrupt, which
		// onKeyPressed reads after the score sheet.
		for (int i = 0; i < this.playerCount; i++) {
			this.moneys[i] += this.deltas[i];
			if (this.moneys[i] >= this.money[this.girl] + 10000)
				this.moneys[i] = (this.money[this.girl] + 10000);
			if (this.moneys[i] <= 0) {
				this.moneys[i] = 0;
				this.bankrupt = true;
			}
		}

		// Only the human purse is saved; startGame rebuilds the opponent's purse from it and the
		// pool.
		GameScreen.scoreStore.saveScore(this.moneys[0]);
		for (int i = 0; i < this.playerCount; i++) {
			this.hands[i].resortTiles();
		}
	}

	/**
	 * Per-frame step. In state 1 it advances the dealing animation and starts the round when it
	 * ends. In the play states it ages the announcement, detects an exhaustive draw, applies
	 * queued actions, serves draw and discard requests and paces the AI; every path ends with a
	 * repaint.
	 */
	final void update() {
		this.blink += 1;
		if (this.blink == 24)
			this.blink = 0;
		// One animation step every sixth frame: tick counts up to 5 before animStep advances, so
		// animStep reaches 9 after 54 frames and the next sixth frame deals through newRound and
		// the dealer's first draw.
		if (this.state == 1) {
			if (this.tick < 5)
				this.tick += 1;
			else {
				this.tick = 0;
				if (this.animStep < 9) {
					this.animStep += 1;
					GameScreen.playMusic(61, false, 2);
				} else {
					this.animStep = 0;
					this.tick = 0;
					newRound();
					drawForSeat(this.dealer);
					this.state = 2;
					this.turn = this.dealer;
					GameScreen.stopSound(3);
				}
			}
		}
		// States 0, 1 and 7 only repaint here; the other states run the play logic below.
		if ((this.state != 0) && (this.state != 1) && (this.state != 7)) {
			// An announcement started at animStep 1 counts up each frame and drops back to 0 once
			// animStep reaches 10.
			if ((this.animStep > 0) && (this.animStep < 10))
				this.animStep += 1;
			else
				this.animStep = 0;
			// More than 53 discards with nothing being processed in state 3 ends the round as an
			// exhaustive draw. The early return skips the rest of the frame, and because state
			// stays 3 the same return repeats until a key starts the next deal.
			if ((this.discards.tileCount() > 53) && (!this.processing) && (this.state == 3)) {
				this.roundResult = 1;
				this.animStep = 0;
				for (int i = 0; i < this.playerCount; i++) {
					this.hands[i].resortTiles();
				}
				GameScreen.canvas.repaint();
				return;
			}
			if (!this.processing) {
				this.processing = true;
				// Seats are handled in index order, and each seat's action is cleared after its
				// case has run.
				for (int i = 0; i < this.playerCount; i++) {
					if (this.actions[i] != -1) {
						boolean bDiscard = false;
						if (this.state == 3) {
							switch (this.actions[i]) {
							// Sequence claim using option 0, skipped when more than one option
							// exists; codes 5 to 7 pick option 0 to 2 directly.
							case 0:
								if (this.hands[i].matchCount > 1)
									break;
								this.hands[i].meldSequence(0);
								if (i == this.playerSeat)
									GameScreen.playMusic(6, false, 2);
								else
									GameScreen.playMusic(55, false, 2);
								this.announceText = "吃";
								bDiscard = true;
								this.animStep = 1;
								this.announceSeat = i;
								break;
							case 1:
								this.hands[i].meldTriplet();
								if (i == this.playerSeat)
									GameScreen.playMusic(7, false, 2);
								else
									GameScreen.playMusic(56, false, 2);
								bDiscard = true;
								this.announceText = "碰";
								this.animStep = 1;
								this.announceSeat = i;
								break;
							// Claim via meldGroup(10): the discard leaves the pile but state stays
							// 3 and turn is unchanged, so the seat that turn names draws next.
							// With two seats the claimant is already that seat.
							case 2:
								this.hands[i].meldGroup(10);
								if (i == this.playerSeat)
									GameScreen.playMusic(8, false, 2);
								else
									GameScreen.playMusic(57, false, 2);
								this.discards.removeLastTile();
								this.state = 3;
								this.noClaimYet = false;
								this.announceText = "杠";
								this.animStep = 1;
								this.announceSeat = i;
								break;
							// Win on a discard. Flag 0 is set when the dealer wins or is the
							// discarder. Turn has already moved past the discarder, so loser is
							// turn − 1 wrapped: with two seats and seat 1 discarding, turn is 0
							// and loser is (0 − 1 + 2) % 2 = 1.
							case 3:
								this.hands[i].discardCandidate();
								bDiscard = true;
								if ((this.dealer == i)
										|| (this.dealer == ((this.turn - 1 + this.playerCount) % this.playerCount)))
									GameScreen.fanFound[0] = true;
								this.winner = i;
								this.loser = ((this.turn - 1 + this.playerCount) % this.playerCount);
								this.roundResult = 2;
								if (i == this.playerSeat)
									GameScreen.playMusic(9, false, 2);
								else
									GameScreen.playMusic(58, false, 2);
								settleScores();
								break;
							case 5:
							case 6:
							case 7:
								this.hands[i].meldSequence(this.actions[i] - 5);
								if (i == this.playerSeat)
									GameScreen.playMusic(6, false, 2);
								else
									GameScreen.playMusic(55, false, 2);
								this.announceText = "吃";
								bDiscard = true;
								this.animStep = 1;
								this.announceSeat = i;
								break;
							default:
								break;
							}

							// The claimed discard leaves the pile and the claimant becomes turn
							// and must discard, with a fresh 300-frame countdown.
							if (bDiscard) {
								this.discards.removeLastTile();
								this.selected = (this.hands[i].tileCount() - 1);
								this.state = 2;
								this.countdown = 300;
								this.turn = i;
								this.noClaimYet = false;
							}
						} else if (this.state == 2)
							switch (this.actions[i]) {
							// A meld on the seat's own turn via meldGroup(11); state 3 with turn
							// unchanged then makes the same seat draw a replacement.
							case 2:
								this.hands[i].meldGroup(11);
								this.state = 3;
								if (i == this.playerSeat)
									GameScreen.playMusic(8, false, 2);
								else
									GameScreen.playMusic(57, false, 2);
								break;
							// Self-draw win. If flag 2 is already set, it is replaced by flag 18
							// and flag 1 is dropped; otherwise flag 1 is set. The dealer gets flag
							// 0, plus flag 30 before any discard; a non-dealer who wins before any
							// claim, with fewer discards than seats, gets flag 31.
							case 3:
								if (GameScreen.fanFound[2]) {
									GameScreen.fanFound[2] = false;
									GameScreen.fanFound[1] = false;
									GameScreen.fanFound[18] = true;
								} else {
									GameScreen.fanFound[1] = true;
								}
								if (this.dealer == i) {
									GameScreen.fanFound[0] = true;
									if (this.noDiscardYet)
										GameScreen.fanFound[30] = true;
								} else if ((this.noClaimYet)
										&& (this.discards.tileCount() < this.playerCount)) {
									GameScreen.fanFound[31] = true;
								}
								this.winner = i;
								this.loser = -1;
								this.roundResult = 2;
								if (i == this.playerSeat)
									GameScreen.playMusic(59, false, 2);
								else {
									GameScreen.playMusic(60, false, 2);
								}
								settleScores();
								break;
							default:
								break;
							}
						this.actions[i] = -1;
					}
				}
				this.processing = false;
			}
			// After a discard the human seat draws without a key press once no actions are being
			// processed; AI seats draw on the timer below.
			if ((this.state == 3) && (this.turn == this.playerSeat) && (!this.processing)) {
				this.drawRequested = true;
			}
			if (this.discardRequested) {
				discardTile(this.turn);
				this.discardRequested = false;
			}
			if (this.drawRequested) {
				drawForSeat(this.turn);
				this.drawRequested = false;
			}
			// AI pacing: a draw after 2 frames in state 3 and a discard after 9 frames in state 2,
			// each done only while roundResult is 0.
			if ((this.state == 3) && (this.turn != this.playerSeat)) {
				if (this.tick < 1)
					this.tick += 1;
				else {
					if (this.roundResult == 0)
						drawForSeat(this.turn);
					this.tick = 0;
				}
			}
			if ((this.state == 2) && (this.turn != this.playerSeat)) {
				if (this.tick < 8)
					this.tick += 1;
				else {
					if (this.roundResult == 0) {
						pickDiscard(this.turn);
						discardTile(this.turn);
					}
					this.tick = 0;
				}
			}
			// The countdown is decremented only when roundResult is neither -1 nor 2; hitting
			// exactly 0 requests a discard of whatever tile is selected, served on the next frame.
			if ((this.roundResult != -1) && (this.roundResult != 2))
				this.countdown -= 1;
			if (this.countdown == 0) {
				this.discardRequested = true;
			}
			GameScreen.canvas.repaint();
			return;
		}
		GameScreen.canvas.repaint();
	}

	/**
	 * Draws one tile at x, y for seat pi by its kind, using 14-pixel-wide cells at x 0, 14, 28 and
	 * 42 of the sheet at image index 41 + girl. Faces come from tileFaceImage at column code % 9
	 * and row code / 9, rotated by seatTransform: code 20 is read from x 28, y 44. Kind 1 draws
	 * nothing.
	 */
	final void drawTile(Graphics g, Tile t1, int x, int y, int pi) {
		switch (t1.kind) {
		case 1:
			break;
		case 3:
		case 11:
		case 13:
			// Kind 13 shows its face only in the human's own seat; otherwise kind 13, like kinds 3
			// and 11, shows only the cell at x 42.
			if ((t1.kind == 13) && (pi == this.playerSeat)) {

				g.drawRegion(GameScreen.loadImage(41 + this.girl), 28, 0, 14, 28,
						0, x, y, 0);
				g.drawRegion(GameScreen.tileFaceImage, 14 * (t1.code % 9), 22 * (t1.code / 9),
						13, 21, this.seatTransform[pi], x, y, 0);
			} else {
				g.drawRegion(GameScreen.loadImage(41 + this.girl), 42, 0, 14, 28, 0, x, y,
						0);
			}
			break;
		case 4:
		case 5:
			// Concealed tiles follow handStyle: 0 draws the cell at x 0 with the face 5 pixels
			// lower, 1 draws only the cell at x 14.
			if (this.handStyle[pi] == 0) {
				g.drawRegion(GameScreen.loadImage(41 + this.girl), 0, 0, 14, 28, 0, x, y,
						0);
				g.drawRegion(GameScreen.tileFaceImage, 14 * (t1.code % 9), 22 * (t1.code / 9),
						13, 21, this.seatTransform[pi], x, y + 5, 0);
			} else if (this.handStyle[pi] == 1)
				g.drawRegion(GameScreen.loadImage(41 + this.girl), 14, 0, 14, 28, 0, x, y,
						0);
			break;
		case 2:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 12:
		case 14:
			g.drawRegion(GameScreen.loadImage(41 + this.girl), 28, 0, 14, 28, 0, x, y, 0);
			g.drawRegion(GameScreen.tileFaceImage, 14 * (t1.code % 9), 22 * (t1.code / 9),
					13, 21, this.seatTransform[pi], x, y + 1, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Lays out the human hand along the bottom and the opponent's hand along the top, mirrored
	 * from the right edge.
	 */
	final void drawHands(Graphics g) {
		int y = GameCanvas.height - 50;
		int rightX = GameScreen.screenWidth - 4 - 13;

		int n = this.hands[this.playerSeat].tileCount();
		int xIdx;
		Tile t;
		// Leading kind 2 tiles form a separate row above the hand; on 320×240 that row starts past
		// the width of image 49.
		for (xIdx = 0; xIdx < n && (t = this.hands[this.playerSeat].tileAt(xIdx)) != null && t.kind == 2; xIdx++) {
			if ((GameCanvas.width == 320) && (GameCanvas.height == 240))
				drawTile(
						g,
						t,
						4 + GameScreen.loadImage(49).getWidth() + 1 + 13 * xIdx,
						y - 21 - 15, this.playerSeat);
			else
				drawTile(g, t, 4 + 13 * xIdx, y - 21 - 10, this.playerSeat);
		}
		int prev = -1;
		int xx = 4;
		for (; xIdx < n && (t = this.hands[this.playerSeat].tileAt(xIdx)) != null; xIdx++) {
			// A 2-pixel gap separates tiles whose slot differs from the previous tile's, and
			// always comes before a kind 5 tile.
			if (((t.slot != prev) && (prev != -1)) || (t.kind == 5))
				xx += 2;
			// Kinds 12 and 13 do not advance x; they are drawn 26 pixels back and 7 pixels up,
			// over the tiles before them.
			if ((t.kind != 12) && (t.kind != 13)) {
				drawTile(g, t, xx, y, this.playerSeat);
				// The selection marker appears only while the human must discard; it lifts 2
				// pixels on frames where blink % 5 is 1.
				if ((xIdx == this.selected) && (this.turn == this.playerSeat) && (this.state == 2))
					g.drawImage(GameScreen.loadImage(63), xx + 1, y - 10 + (this.blink % 5 == 1 ? -2 : 0), 0);
				xx += 13;
			} else {
				drawTile(g, t, xx - 26, y - 7, this.playerSeat);
			}
			prev = t.slot;
		}
		n = this.hands[this.opponentSeat].tileCount();
		for (xIdx = 0; xIdx < n && (t = this.hands[this.opponentSeat].tileAt(xIdx)) != null && t.kind == 2; xIdx++) {
			if ((GameCanvas.width == 320) && (GameCanvas.height == 240))
				drawTile(g, t,
						rightX - GameScreen.loadImage(49).getWidth() - 1 - 13 * xIdx, 40,
						this.opponentSeat);
			else
				drawTile(g, t, rightX - 13 * xIdx, 39, this.opponentSeat);
		}
		prev = -1;
		xx = rightX;
		// Mirror of the human layout: x moves left 13 pixels per tile, and kinds 12 and 13 go 26
		// pixels to the right at y 1.
		for (; xIdx < n && (t = this.hands[this.opponentSeat].tileAt(xIdx)) != null; xIdx++) {
			if (((t.slot != prev) && (prev != -1)) || (t.kind == 5))
				xx -= 2;
			if ((t.kind != 12) && (t.kind != 13)) {
				drawTile(g, t, xx, 8, this.opponentSeat);
				xx -= 13;
			} else {
				drawTile(g, t, xx + 26, 1, this.opponentSeat);
			}
			prev = t.slot;
		}
		if (this.playerCount == 2)
			return;
	}

	final void drawDealing(Graphics g) {
		// Shows face-down tiles in blocks of four during state 1; the dealer's side runs one step
		// ahead.
		int y = GameCanvas.height - 50 + 2;
		int rightX = GameScreen.screenWidth - 4 - 13;
		Tile t = new Tile(0, 3, 0);

		int step = this.animStep < 9 ? this.animStep : 8;
		// Each two steps add four tiles. Example: animStep 5 with the human dealing gives 6 / 2 ×
		// 4 = 12 tiles at the bottom and 5 / 2 × 4 = 8 at the top.
		int left = this.dealer == this.playerSeat ? step + 1 : step;
		int right = this.dealer == this.playerSeat ? step : step + 1;
		int xx = 4;
		for (int i = 0; i < left / 2 * 4; i++) {
			drawTile(g, t, xx, y, this.playerSeat);
			xx += 13;
		}
		// From step 9 both sides show 16 tiles and the dealer gets a 17th, set 2 pixels apart.
		if ((this.animStep >= 9) && (this.dealer == this.playerSeat)) {
			drawTile(g, t, xx + 2, y, this.playerSeat);
		}
		xx = rightX;
		for (int i = 0; i < right / 2 * 4; i++) {
			drawTile(g, t, xx, 8, this.playerSeat);
			xx -= 13;
		}
		if ((this.animStep >= 9) && (this.dealer == this.opponentSeat)) {
			drawTile(g, t, xx - 2, 8, this.playerSeat);
		}
		if (this.playerCount == 2)
			return;
	}

	final void drawDiscards(Graphics g) {
		Tile t1 = null;
		int xx = 0;
		int yy = 0;
		int ni = 0;
		// Tiles are drawn in pile order, newest last, all with the human seat's transform so their
		// faces are upright.
		for (int i = 0; i < this.discards.tileCount(); i++) {
			t1 = this.discards.tileAt(i);
			if ((GameCanvas.width == 320) && (GameCanvas.height == 240)) {
				// Discards wrap every 18 tiles on a 320×240 screen and every 11 otherwise, in
				// 21-pixel rows.
				xx = 6 + i % 18 * 13;
				yy = 75 + i / 18 * 21;
				drawTile(g, t1, xx, yy, this.playerSeat);
			} else {
				xx = 10 + i % 11 * 13;
				yy = 70 + i / 11 * 21;
				drawTile(g, t1, xx, yy, this.playerSeat);
			}
		}
	}

	/**
	 * Score sheet. It lists the set fan flags perPage at a time, 4 on 320×240 and 6 otherwise.
	 * pageSize must match perPage for onKeyPressed's last-page test.
	 */
	final void drawScoreSheet(Graphics g) {
		int shown = 0;
		int perPage = 6;
		int i = 0;
		int columns = 24;
		int rows = 22;
		String str = "按确认键翻页...";
		int h = 199;
		int w = 228;
		int sx = 12;
		Image img = null;
		// On 320×240 the frame is wider and shorter and shows four flags per page.
		if ((GameCanvas.width == 320) && (GameCanvas.height == 240)) {
			GameScreen.canvas.pageSize = 4;
			perPage = 4;
			columns = 33;
			rows = 16;
			h = 145;
			w = 309;
			sx = 12;
		}
		// The frame is tiled from borderImages: 0 to 2 for the top-left corner, top edge and
		// top-right corner, 3 and 5 for the sides, 6 to 8 for the bottom, each edge columns images
		// wide.
		for (int idx = 0; idx < columns; idx++) {
			if (idx == 0)
				img = GameScreen.borderImages[0];
			else if (idx == columns - 1)
				img = GameScreen.borderImages[2];
			else
				img = GameScreen.borderImages[1];
			g.drawImage(img, sx, 10, 0);
			sx += img.getWidth();
		}

		int y1 = 10 + GameScreen.borderImages[0].getHeight();
		for (i = 1; i < rows - 1; i++) {
			g.drawImage(GameScreen.borderImages[3], 12, y1, 0);
			g.drawImage(GameScreen.borderImages[5], w
					- GameScreen.borderImages[5].getWidth(), y1, 0);
			y1 += GameScreen.borderImages[3].getHeight();
		}
		int x = 12;
		for (i = 0; i < columns; i++) {
			if (i == 0)
				img = GameScreen.borderImages[6];
			else if (i == columns - 1)
				img = GameScreen.borderImages[8];
			else
				img = GameScreen.borderImages[7];
			g.drawImage(img, x, y1 - img.getHeight(), 0);
			x += img.getWidth();
		}
		g.setColor(0, 0, 0);
		g.fillRect(16, 14, columns * 9 - 8, h - 10 - 8);
		g.setColor(255, 255, 255);
		int j = 18;
		// 跳过前几页已显示的番种
		i = 0;
		int idx;
		// Skips page × perPage set flags to find where this page begins.
		for (idx = 0; (idx < GameScreen.fanFound.length) && (i < this.page * perPage); idx++)
			if (GameScreen.fanFound[idx])
				i++;
		for (; (idx < GameScreen.fanFound.length) && (shown < perPage); idx++) {
			if (GameScreen.fanFound[idx]) {
				g.drawString(GameScreen.fanTable[idx][0], 22, j, 0);
				GameScreen
						.drawText(g, GameScreen.fanTable[idx][1] + " 台", GameCanvas.width
								- 22, j, 24, -1, GameScreen.font);
				j += GameScreen.fontHeight + 2;
				shown++;
			}
		}

		// The footer with the streak bonus, the total and the human's signed delta appears only on
		// the last page; earlier pages show the page-turn prompt. With 4 per page and fanCount 5,
		// page 0 shows the prompt and page 1 the footer.
		if ((this.page + 1) * perPage >= this.fanCount) {
			if (this.dealerStreak > 0) {
				g.drawString("庄家连 " + this.dealerStreak + " 拉 " + this.dealerStreak, 22, h
						- 8 - GameScreen.fontHeight * 2, 0);
				GameScreen.drawText(g, 2 * this.dealerStreak + 1 + " 台", GameCanvas.width
						- 22, h - 8 - GameScreen.fontHeight * 2, 24, -1,
						GameScreen.font);
			}
			GameScreen.drawText(g, "共 " + this.totalFan + " 台", 22, h - 6
					- GameScreen.fontHeight, 20, -1, GameScreen.font);
			String str1 = this.deltas[this.playerSeat] > 0 ? "+" : "";
			GameScreen.drawText(g,
					str1 + this.deltas[this.playerSeat], GameCanvas.width - 22, h
							- 6 - GameScreen.fontHeight, 24, -1,
					GameScreen.font);
		} else
			GameScreen.drawText(g, str, 22, h - 6
					- GameScreen.fontHeight, 20, -1, GameScreen.font);
		// The winner's hand is laid out as in drawHands, with the human seat's transform and no
		// selection marker.
		int y = GameCanvas.height - 50;
		Tile t1 = null;
		int n = this.hands[this.winner].tileCount();
		int tileIndex;
		for (tileIndex = 0; tileIndex < n && (t1 = this.hands[this.winner].tileAt(tileIndex)) != null && t1.kind == 2; tileIndex++) {
			drawTile(g, t1, 4 + 13 * tileIndex, y - 21 - 10, this.playerSeat);
		}
		int prev = -1;
		int xx = 4;
		for (; tileIndex < n && (t1 = this.hands[this.winner].tileAt(tileIndex)) != null; tileIndex++) {
			if (((t1.slot != prev) && (prev != -1)) || (t1.kind == 5))
				xx += 2;
			if ((t1.kind != 12) && (t1.kind != 13)) {
				drawTile(g, t1, xx, y, this.playerSeat);
				xx += 13;
			} else {
				drawTile(g, t1, xx - 26, y - 7, this.playerSeat);
			}
			prev = t1.slot;
		}
		g.drawImage(GameScreen.loadImage(8), 0, GameCanvas.height
				- GameScreen.loadImage(8).getHeight(), 0);
	}

	/**
	 * Draws the dialogue screen for states 5 and 6: background, then the portrait or the gallery
	 * selection at position st, then the text panel and its lines.
	 */
	final void drawDialogue(Graphics g, String[] strText, int st) {
		if ((GameCanvas.width == 320) && (GameCanvas.height == 240))
			g.drawImage(GameScreen.loadImage(66),
					GameCanvas.width - GameScreen.loadImage(66).getWidth(), GameCanvas.height
							- GameScreen.loadImage(66).getHeight(), 0);
		else
			g.drawImage(GameScreen.loadImage(66), -120,
					(GameCanvas.height - GameScreen.loadImage(66).getHeight()) / 2
							- 40, 0);
		if (GameCanvas.showResult) {
			if (GameCanvas.panelChoice == 0) {
				if ((GameCanvas.width == 320) && (GameCanvas.height == 240))
					g.drawImage(GameScreen.loadImage(31 + Game.chosenGirl),
							(GameCanvas.width - GameScreen.loadImage(31 + Game.chosenGirl).getWidth()) / 2,
							GameCanvas.height
									- GameScreen.loadImage(31 + Game.chosenGirl).getHeight(), 0);
				else
					g.drawImage(GameScreen.loadImage(31 + Game.chosenGirl),
							(GameCanvas.width - GameScreen.loadImage(31 + Game.chosenGirl).getWidth()) / 2,
							GameCanvas.height - GameScreen.loadImage(31 + Game.chosenGirl).getHeight() - 40,
							0);
			} else if ((GameCanvas.width == 320) && (GameCanvas.height == 240))
				g.drawImage(GameScreen.loadImage(78 + Game.chosenGirl),
						(GameCanvas.width - GameScreen.loadImage(78 + Game.chosenGirl).getWidth()) / 2,
						GameCanvas.height
								- GameScreen.loadImage(78 + Game.chosenGirl).getHeight(), 0);
			else
				g.drawImage(GameScreen.loadImage(78 + Game.chosenGirl),
						(GameCanvas.width - GameScreen.loadImage(78 + Game.chosenGirl).getWidth()) / 2,
						GameCanvas.height - GameScreen.loadImage(78 + Game.chosenGirl).getHeight() - 40,
						0);
		} else {
			GameScreen.galleryScreen.drawSelection(g, this.girl, st);
		}
		g.drawImage(GameScreen.loadImage(26),
				(GameCanvas.width - GameScreen.loadImage(26).getWidth()) / 2, GameCanvas.height
						- GameScreen.loadImage(26).getHeight(), 0);
		g.setColor(255, 255, 255);
		// Once the opponent's purse is 0, the lines come from altTaunts[chosenGirl][2] instead of
		// strText, entry 0 in state 5 and entry 1 otherwise.
		if (this.moneys[this.opponentSeat] == 0) {
			if (this.state == 5)
				g.drawString(this.altTaunts[Game.chosenGirl][2][0][0],
						(GameCanvas.width - GameScreen.font.stringWidth(this.altTaunts[Game.chosenGirl][2][0][0])) / 2 + 4,
						GameCanvas.height - GameScreen.loadImage(26).getHeight() / 2
								- GameScreen.font.getHeight() / 2, 0);
			else {
				g.drawString(this.altTaunts[Game.chosenGirl][2][1][0],
						(GameCanvas.width - GameScreen.font.stringWidth(this.altTaunts[Game.chosenGirl][2][1][0])) / 2 + 4,
						GameCanvas.height - GameScreen.loadImage(26).getHeight() / 2
								- GameScreen.font.getHeight() / 2, 0);
			}
		} else {
			// Every line of strText is drawn at the same centred position; each table entry holds
			// a single line.
			for (int idx = 0; idx < strText.length; idx++) {
				g.drawString(strText[idx],
						(GameCanvas.width - GameScreen.font.stringWidth(strText[idx])) / 2 + 4,
						GameCanvas.height - GameScreen.loadImage(26).getHeight() / 2
								- GameScreen.font.getHeight() / 2, 0);
			}
		}
	}

	/**
	 * Draws val with digit images so that its last digit ends near x. Digits go least significant
	 * first into nums, up to six; a val of 0 or below draws a single 0. Example: 305 gives nums 5,
	 * 0, 3 and idx 3, drawn as 3 at x − 24, 0 at x − 16 and 5 at x − 8.
	 */
	final void drawNumber(Graphics g, int val, int x, int y) {
		int idx = 1;
		int[] nums = new int[6];
		nums[0] = 0;
		if (val > 0) {
			idx = 0;
			while (val > 0) {
				nums[idx] = (val % 10);
				val /= 10;
				idx++;
			}
		}
		// The digit set is picked by matching x against the exact positions drawStatus passes: the
		// two purse positions use money digits shifted 3 pixels right, the timer position uses
		// 11-pixel timer digits, and any other x uses the plain digits.
		if (x == 64) {
			for (int i = idx; i > 0; i--) {
				g.drawImage(GameScreen.moneyNumberImages[nums[i - 1]], x - 8 * i + 3, y, 0);
			}
		} else if (x == GameCanvas.width - GameScreen.loadImage(50).getWidth() + 60) {
			for (int i = idx; i > 0; i--) {
				g.drawImage(GameScreen.moneyNumberImages[nums[i - 1]], x - 8 * i + 3, y, 0);
			}
		} else if (x == (GameCanvas.width >> 1) + 25) {
			for (int i = idx; i > 0; i--) {
				g.drawImage(GameScreen.timerNumberImages[nums[i - 1]], x - 11 * i, y - 3, 0);
			}
		} else
			for (int i = idx; i > 0; i--)
				g.drawImage(GameScreen.numberImages[nums[i - 1]], x - 8 * i, y + 1,
						0);
	}

	/**
	 * Draws the opponent portrait chosen by panelChoice, both purses, and the dealer marker beside
	 * the dealer's purse. While the human must discard and no win is shown, it also draws the
	 * countdown as countdown / 10.
	 */
	final void drawStatus(Graphics g) {
		if ((GameCanvas.width == 320) && (GameCanvas.height == 240)) {
			switch (GameCanvas.panelChoice) {
			case 0:
				g.drawImage(GameScreen.loadImage(72 + this.girl), GameCanvas.width - GameScreen.loadImage(72 + this.girl).getWidth() - 2,
						(GameCanvas.height - GameScreen.loadImage(72 + this.girl).getHeight()) / 2 + 6, 0);
				break;
			case 1:
				g.drawImage(GameScreen.loadImage(58 + this.girl), GameCanvas.width - GameScreen.loadImage(58 + this.girl).getWidth() - 2,
						(GameCanvas.height - GameScreen.loadImage(58 + this.girl).getHeight()) / 2 + 6, 0);
				break;
			default:
				break;
			}
		} else {
			switch (GameCanvas.panelChoice) {
			case 0:
				g.drawImage(GameScreen.loadImage(72 + this.girl), GameCanvas.width - GameScreen.loadImage(72 + this.girl).getWidth() - 2, 102, 0);
				break;
			case 1:
				g.drawImage(GameScreen.loadImage(58 + this.girl), GameCanvas.width - GameScreen.loadImage(58 + this.girl).getWidth() - 2, 102, 0);
				break;
			default:
				break;
			}
		}
		// On 320×240 every element sits at a fixed y; on other screens the human's elements are
		// placed relative to the screen height.
		if ((GameCanvas.width == 320) && (GameCanvas.height == 240)) {
			g.drawImage(GameScreen.loadImage(49), 2,
					156, 0);
			drawNumber(g, this.moneys[this.playerSeat], 64,
					161);
			g.drawImage(GameScreen.loadImage(50), GameCanvas.width - GameScreen.loadImage(50).getWidth() - 2, 40, 0);

			drawNumber(g, this.moneys[this.opponentSeat], GameCanvas.width - GameScreen.loadImage(50).getWidth() + 60, 45);

			if (this.dealer == this.playerSeat)
				g.drawImage(GameScreen.loadImage(45), 8, 159, 0);
			else {
				g.drawImage(GameScreen.loadImage(45), GameCanvas.width
						- GameScreen.loadImage(50).getWidth() + 4, 43, 0);
			}
			if ((this.turn == this.playerSeat) && (this.state == 2) && (this.roundResult != 2)) {
				g.drawImage(GameScreen.loadImage(38),
						(GameCanvas.width - GameScreen.loadImage(38).getWidth()) / 2, 140, 0);

				drawNumber(g, this.countdown / 10, (GameCanvas.width >> 1) + 25, 150);
			}
		} else {
			g.drawImage(GameScreen.loadImage(49), 2,
					GameCanvas.height - 104, 0);
			drawNumber(g, this.moneys[this.playerSeat], 64,
					GameCanvas.height - 104 + 5);
			g.drawImage(GameScreen.loadImage(50), GameCanvas.width - GameScreen.loadImage(50).getWidth() - 2, 70, 0);

			drawNumber(g, this.moneys[this.opponentSeat], GameCanvas.width
					- GameScreen.loadImage(50).getWidth() + 60, 75);
			if (this.dealer == this.playerSeat)
				g.drawImage(GameScreen.loadImage(45), 8,
						GameCanvas.height - 101, 0);
			else {
				g.drawImage(GameScreen.loadImage(45), GameCanvas.width
						- GameScreen.loadImage(50).getWidth() + 4, 73, 0);
			}
			if ((this.turn == this.playerSeat) && (this.state == 2) && (this.roundResult != 2)) {
				g.drawImage(GameScreen.loadImage(38),
						(GameCanvas.width - GameScreen.loadImage(38).getWidth()) / 2,
						GameCanvas.height - 120, 0);
				drawNumber(g, this.countdown / 10, (GameCanvas.width >> 1) + 25,
						GameCanvas.height - 120 + 10);
			}
		}
	}

	final void drawAnnouncement(Graphics g, String str, int st) {
		// offsets and labels are indexed by st; on 320×240 the player and opponent offsets move
		// closer to the centre.
		int[] offsets = { 55, -70, -5 };
		String[] labels = { "玩家", "对家", "" };
		if ((GameCanvas.width == 320) && (GameCanvas.height == 240)) {
			offsets[0] = 35;
			offsets[1] = -50;
			offsets[2] = -5;
		}
		// st picks the offset and label: 0 for the player, 1 for the opponent, 2 for a neutral text.
		g.setColor(0, 0, 0);
		g.drawImage(GameScreen.loadImage(46),
				(GameCanvas.width - GameScreen.loadImage(46).getWidth()) / 2,
				(GameCanvas.height - GameScreen.loadImage(46).getHeight()) / 2 + offsets[st], 0);
		g.setColor(255, 255, 255);
		g.drawString(labels[st],
				(GameCanvas.width - GameScreen.font.stringWidth(labels[st])) / 2,
				GameCanvas.height / 2 + offsets[st] - GameScreen.font.getHeight() - 1, 0);
		// The label sits just above the centre line and the text just below it; for st 2 the label
		// is empty and the text is centred on that line.
		if (st == 2) {
			g.drawString(str,
					(GameCanvas.width - GameScreen.font.stringWidth(str)) / 2,
					GameCanvas.height / 2 + offsets[st] - GameScreen.font.getHeight() / 2, 0);
		} else
			g.drawString(str,
					(GameCanvas.width - GameScreen.font.stringWidth(str)) / 2,
					GameCanvas.height / 2 + offsets[st] + 1, 0);
	}

	/**
	 * Paints the background, then the screen for the current state.
	 */
	final void paint(Graphics g) {
		if ((GameCanvas.width == 320) && (GameCanvas.height == 240))
			g.drawImage(GameScreen.loadImage(66),
					GameCanvas.width - GameScreen.loadImage(66).getWidth() + 60, GameCanvas.height
							- GameScreen.loadImage(66).getHeight(), 0);
		else
			g.drawImage(GameScreen.loadImage(66), GameCanvas.width
					- GameScreen.loadImage(66).getWidth() >> 1, GameCanvas.height
					- GameScreen.loadImage(66).getHeight() >> 1, 0);
		// Intro: portrait chosen by panelChoice, two fixed images and the soft-key images, whose
		// sides swap when swapSoftKeys is set.
		if (this.state == 0) {
			if ((GameCanvas.width == 320) && (GameCanvas.height == 240)) {
				if (GameCanvas.panelChoice == 0)
					g.drawImage(GameScreen.loadImage(31 + Game.chosenGirl),
							(GameCanvas.width - GameScreen.loadImage(31 + Game.chosenGirl).getWidth()) / 2 + 60,
							GameCanvas.height
									- GameScreen.loadImage(31 + Game.chosenGirl).getHeight(), 0);
				else
					g.drawImage(GameScreen.loadImage(78 + Game.chosenGirl),
							(GameCanvas.width - GameScreen.loadImage(78 + Game.chosenGirl).getWidth()) / 2 + 60,
							GameCanvas.height
									- GameScreen.loadImage(78 + Game.chosenGirl).getHeight(), 0);
			} else {
				if (GameCanvas.panelChoice == 0)
					g.drawImage(GameScreen.loadImage(31 + Game.chosenGirl),
							(GameCanvas.width - GameScreen.loadImage(31 + Game.chosenGirl).getWidth()) / 2 + 40,
							GameCanvas.height
									- GameScreen.loadImage(31 + Game.chosenGirl).getHeight(), 0);
				else
					g.drawImage(GameScreen.loadImage(78 + Game.chosenGirl),
							(GameCanvas.width - GameScreen.loadImage(78 + Game.chosenGirl).getWidth()) / 2 + 40,
							GameCanvas.height
									- GameScreen.loadImage(78 + Game.chosenGirl).getHeight(), 0);
			}
			g.drawImage(GameScreen.loadImage(86), 20, GameCanvas.height
					- GameScreen.loadImage(86).getHeight() - 70, 0);

			g.drawImage(GameScreen.loadImage(87 + Game.chosenGirl),
					30 + GameScreen.loadImage(86).getWidth(), GameCanvas.height
							- GameScreen.loadImage(86).getHeight() - 70,
					0);
			if ((GameCanvas.width != 320) || (GameCanvas.height != 240))
				g.drawImage(GameScreen.loadImage(83),
						(GameCanvas.width - GameScreen.loadImage(83).getWidth()) / 2, 9, 0);
			if (GameCanvas.swapSoftKeys) {
				g.drawImage(GameScreen.loadImage(7), 0, GameCanvas.height
						- GameScreen.loadImage(7).getHeight(), 0);
				g.drawImage(GameScreen.loadImage(5), GameCanvas.width
						- GameScreen.loadImage(5).getWidth(), GameCanvas.height
						- GameScreen.loadImage(5).getHeight(), 0);
			} else {
				g.drawImage(GameScreen.loadImage(5), 0, GameCanvas.height
						- GameScreen.loadImage(5).getHeight(), 0);
				g.drawImage(GameScreen.loadImage(7), GameCanvas.width
						- GameScreen.loadImage(7).getWidth(), GameCanvas.height
						- GameScreen.loadImage(7).getHeight(), 0);
			}
		} else if (this.state == 5) {
			// Dialogue: state 5 shows entry [0] and state 6 entry [1] of the progress row, passing
			// progress or progress + 1 as the gallery position; with showResult set, altTaunts is
			// used, switching to the fixed row once the opponent's purse is 0.
			if (GameCanvas.showResult) {
				if (this.moneys[this.opponentSeat] == 0)
					drawDialogue(g, this.altTaunts[Game.chosenGirl][2][0], this.progress[this.girl]);
				else
					drawDialogue(g, this.altTaunts[this.girl][this.progress[this.girl]][0], this.progress[this.girl]);
			} else {
				drawDialogue(g, this.taunts[this.girl][this.progress[this.girl]][0],
						this.progress[this.girl]);
			}
		} else if (this.state == 6) {
			if (GameCanvas.showResult) {
				if (this.moneys[this.opponentSeat] == 0)
					drawDialogue(g, this.altTaunts[Game.chosenGirl][2][1],
							this.progress[this.girl] + 1);
				else
					drawDialogue(g, this.altTaunts[this.girl][this.progress[this.girl]][1],
							this.progress[this.girl] + 1);
			} else {
				drawDialogue(g, this.taunts[this.girl][this.progress[this.girl]][1],
						this.progress[this.girl] + 1);
			}
		} else if (this.state == 1) {
			// Dealing screen: the board background, rotated on 320×240, then the growing tile
			// rows.
			this.handSize = 16;
			if ((GameCanvas.width == 320) && (GameCanvas.height == 240))
				g.drawRegion(GameScreen.loadImage(27 + this.girl), 0, 0, 240, 320, Sprite.TRANS_MIRROR_ROT90, 0,
						0, 0);
			else
				g.drawImage(GameScreen.loadImage(27 + this.girl), 0, 0, 0);
			drawDealing(g);
		} else if (this.state == 7)
			drawScoreSheet(g);
		else {
			if ((GameCanvas.width == 320) && (GameCanvas.height == 240))
				g.drawRegion(GameScreen.loadImage(27 + this.girl), 0, 0, 240, 320, Sprite.TRANS_MIRROR_ROT90, 0,
						0, 0);
			else
				g.drawImage(GameScreen.loadImage(27 + this.girl), 0, 0, 0);
			drawHands(g);
			drawDiscards(g);
			drawStatus(g);
			// With no announcement running, the round result shows instead: 胡 at the winner's
			// position for roundResult 2 or -1, 流局 centred for 1, and nothing while play goes on.
			if (this.animStep == 0)
				switch (this.roundResult) {
				case -1:
				case 2:
					drawAnnouncement(g, "胡", this.winner);
					break;
				case 1:
					drawAnnouncement(g, "流局", 2);
					break;
				default:
					break;
				}
			else {
				drawAnnouncement(g, this.announceText, this.announceSeat);
			}
			if (GameCanvas.swapSoftKeys)
				g.drawImage(GameScreen.loadImage(8), GameCanvas.width
						- GameScreen.loadImage(8).getWidth(), GameCanvas.height
						- GameScreen.loadImage(8).getHeight(), 0);
			else
				g.drawImage(GameScreen.loadImage(8), 0, GameCanvas.height
						- GameScreen.loadImage(8).getHeight(), 0);
		}
	}

	/**
	 * Tile keys during the human's turn: left and right move selected, and select requests a
	 * discard in state 2 or a draw in state 3 for update() to carry out.
	 */
	final void handleKey(int key) {
		if ((key == GameCanvas.keyLeft) || (key == Canvas.KEY_NUM4)) {
			if ((this.state != 2) || (this.turn != this.playerSeat))
				;
			else {
				Tile t = null;
				// Moving left stays on kind 4 tiles; stepping onto any other kind, or pressing
				// left at index 0, wraps to the last tile.
				if (this.selected > 0) {
					t = this.hands[this.playerSeat].tileAt(this.selected - 1);
					if (t.kind == 4)
						this.selected -= 1;
					else
						this.selected = (this.hands[this.playerSeat].tileCount() - 1);
				} else
					this.selected = (this.hands[this.playerSeat].tileCount() - 1);
			}
		} else if ((key == GameCanvas.keyRight) || (key == Canvas.KEY_NUM6)) {
			if ((this.state == 2) && (this.turn == this.playerSeat)) {
				if (this.selected < this.hands[this.playerSeat].tileCount() - 1) {
					this.selected += 1;
				} else {
					// Moving right past the last tile wraps to the first kind 4 tile.
					this.selected = -1;
					do
						this.selected += 1;
					while (this.hands[this.playerSeat].tileAt(this.selected).kind != 4);
				}
			}
		} else if (((key == GameCanvas.keySelect) || (key == Canvas.KEY_NUM5)) && (!this.processing))
			switch (this.state) {
			// Select is ignored while processing is set, so no request is made while claims are
			// being gathered or applied.
			case 2:
				this.discardRequested = true;
				return;
			case 3:
				this.drawRequested = true;
				return;
			default:
				break;
			}
	}

	/**
	 * Touches in the bottom 30 pixels act as soft keys: the left and right 40 pixels map to the
	 * left and right soft key, exchanged when swapSoftKeys is set. Touches elsewhere during the
	 * human's discard only print a trace.
	 */
	public final void onPointerPressed(int x, int y) {
		if (y > GameCanvas.height - 30) {
			if (x < 40) {
				if (GameCanvas.swapSoftKeys)
					onKeyPressed(GameCanvas.softKeyRight);
				else
					onKeyPressed(GameCanvas.softKeyLeft);
			} else if (x > GameCanvas.width - 40) {
				if (GameCanvas.swapSoftKeys)
					onKeyPressed(GameCanvas.softKeyLeft);
				else
					onKeyPressed(GameCanvas.softKeyRight);
			}
		}
		if ((this.turn == this.playerSeat) && (this.state == 2))
			System.out.println("touch");
	}

	final void onKeyPressed(int key) {
		// From the intro the left soft key starts dealing; in every other state except 1 it opens
		// the menu screen and clears Game.running.
		if (key == GameCanvas.softKeyLeft) {
			if (this.state != 1) {
				if (this.state == 0) {
					GameScreen.stopSound(3);
					this.state = 1;
				} else {

					GameScreen.menuScreen.setupFor(this, 0, 0, true, null);
					GameScreen.menuScreen.show();
					if (Game.running)
						Game.running = (!Game.running);
				}
			}
		} else if (this.state == 0) {
			// In the intro, select starts dealing and the right soft key returns to opponent
			// select.
			if ((key == GameCanvas.keySelect) || (key == Canvas.KEY_NUM5)) {
				GameScreen.stopSound(3);
				this.state = 1;
			} else if (key == GameCanvas.softKeyRight) {
				GameCanvas.returnToTitle = true;
				GameScreen.selectScreen.show();
				if (Game.running)
					Game.running = (!Game.running);
			}
		} else if (this.state == 1) {
			// Any key during the dealing animation jumps to its last step, so update() deals
			// within six frames.
			this.animStep = 9;
			this.tick = 0;
		} else if (this.state == 7) {
			// Select on the last sheet page ends the round; on earlier pages it turns the page.
			if ((key == GameCanvas.keySelect) || (key == Canvas.KEY_NUM5))
				if ((this.page + 1) * GameScreen.canvas.pageSize >= this.fanCount) {
					// In stage mode with progress below 3, the dialogue opens once the opponent's
					// purse has fallen to the next third of its start: for girl 0 at progress 0
					// the threshold is 10000 − 1 × 10000 / 3 = 6667, so 6000 qualifies.
					if (this.moneys[this.opponentSeat] <= this.money[this.girl]
							- (this.progress[this.girl] + 1) * this.money[this.girl] / 3
							&& this.progress[this.girl] < 3 && this.mode == 0) {
						this.state = 5;
					} else if (this.bankrupt) {
						// Bankruptcy in stage mode records progress and sets Game.stateFlag 1, so
						// the next startGame loads the saved purse.
						if (this.mode == 0) {
							// Progress = thirds of start money taken from the opponent, at least
							// 0. For example, girl 0 left with 4000 gives (10000 − 4000) × 3 /
							// 10000 = 1. The best progress is kept in scores[1 + girl].
							this.progress[this.girl] = Math.max(0, (this.money[this.girl] - this.moneys[this.opponentSeat]) * 3 / this.money[this.girl]);
							if (GameScreen.scores[(1 + this.girl)] < this.progress[this.girl])
								GameScreen.scores[(1 + this.girl)] = this.progress[this.girl];
							Game.stateFlag = 1;
							this.state = 5;
						} else if (this.girl < 3) {
							// Outside stage mode, a bankrupt match moves on to the next girl,
							// while any girl up to index 2 is left. After the last one it returns
							// to opponent select.
							startGame(this.girl + 1, this.mode, 2);
						} else {
							GameScreen.selectScreen.show();
						}
					} else {
						// No threshold crossed and no bankruptcy: the next round's dealing starts.
						this.state = 1;
					}
				} else
					this.page += 1;
		} else if (this.state == 5) {
			// Select moves from the first dialogue line in state 5 to the second in state 6.
			if ((key == GameCanvas.keySelect) || (key == Canvas.KEY_NUM5)) {
				this.state = 6;
			}
		} else if (this.state == 6) {
			if (((key == GameCanvas.keySelect) || (key == Canvas.KEY_NUM5))
					&& (this.mode == 0)) {
				// Progress example: girl 1 with the opponent at 12000 gives (20000 − 12000) × 3 /
				// 20000 = 1.
				this.progress[this.girl] = Math.max(0, (this.money[this.girl] - this.moneys[this.opponentSeat]) * 3 / this.money[this.girl]);
				if (GameScreen.scores[(1 + this.girl)] < this.progress[this.girl])
					GameScreen.scores[(1 + this.girl)] = this.progress[this.girl];
				// After the dialogue, a bankrupt match returns to opponent select with stateFlag
				// 1; otherwise the next round's dealing starts.
				if (this.bankrupt) {
					Game.stateFlag = 1;
					GameScreen.selectScreen.show();
				} else {
					GameScreen.stopSound(3);
					this.state = 1;
				}
			}
		} else if ((this.roundResult == 0) && (this.turn == this.playerSeat)) {
			// During play only the human's turn accepts tile keys; after an exhaustive draw select
			// starts the next deal, and after a win it opens the score sheet.
			handleKey(key);
		} else if (this.roundResult == 1) {
			if ((key == GameCanvas.keySelect) || (key == Canvas.KEY_NUM5)) {
				GameScreen.stopSound(3);
				this.state = 1;
			}
		} else if ((this.roundResult != 0) && ((key == GameCanvas.keySelect) || (key == Canvas.KEY_NUM5)))
			this.state = 7;
	}
}
