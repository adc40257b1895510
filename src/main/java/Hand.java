/*
 * Holds one player's tiles in a Vector, both kind 4 and 5 tiles and meld members tagged with a
 * kind and a group slot, and tests and forms melds on them. A find method (findSequences,
 * hasMatchingPair, hasTriplet) must run first: it stores candidateTile and the indices that the
 * matching meld method (meldSequence, meldTriplet, meldGroup) then moves into a newly allocated
 * slot. canCompleteHand and evaluateYaku copy the kind-4 tiles (and, for evaluateYaku, kind 5)
 * into scratch Hands, try each pair as the eye and strip sets from the lowest tile. evaluateYaku
 * also reads the meld counters and writes fan flags into the shared GameScreen.fanFound array.
 */
import java.util.Vector;

final class Hand {
	/**
	 * Every tile of the hand, meld members included; tiles inserted here as kind 5 get slot 0,
	 * meld members the slot from allocateSlot.
	 */
	Vector tiles = new Vector();
	int tripletCount;
	int kongCount;
	int sequenceCount;
	int dragonTripletCount;
	int windTripletCount;
	/**
	 * Meld slots 1 to 6 handed out by allocateSlot; index 0 is never allocated, and clear resets
	 * all seven.
	 */
	boolean[] slotUsed = new boolean[7];
	int currentSlot;
	/**
	 * Tile last passed to a find method; the meld methods and discardCandidate build their new
	 * tile from its code.
	 */
	Tile candidateTile;
	/**
	 * Indices of the first two kind-4 tiles matching the candidate, written by hasMatchingPair and
	 * read by meldTriplet.
	 */
	int[] pairIndices = new int[4];
	/**
	 * Three indices from hasTriplet, or four consecutive ones when it accepts four copies; read by
	 * meldGroup.
	 */
	int[] tripleIndices = new int[4];
	/**
	 * 1 when hasTriplet matched through four copies rather than three matching tiles, which sends
	 * meldGroup down its second branch.
	 */
	int concealedKong;
	int matchCount;
	/**
	 * Up to three runs from findSequences: entry 0 is the lowest rank, entries 1 and 2 the indices
	 * of the two hand tiles.
	 */
	int[][] groups = new int[3][3];
	/**
	 * Indices of the three tiles of the run last found by isSequenceAt, in rank order, within the
	 * Hand it was given.
	 */
	int[] pendingIndices = new int[3];

	Hand() {
		for (int i = 0; i < 7; ++i) {
			this.slotUsed[i] = false;
		}

		this.sequenceCount = 0;
		this.kongCount = 0;
		this.tripletCount = 0;
		this.windTripletCount = 0;
		this.dragonTripletCount = 0;
	}

	final void insertTile(int code, int kind, int slot, boolean sorted) {
		Tile tile = new Tile(code, kind, slot);
		if (!sorted) {
			this.tiles.addElement(tile);
		} else {
			// Scans to the first tile with a larger sortKey, so equal keys keep insertion order:
			// keys 3, 5, 5, 7 plus a new 5 gives index 3.
			int index;
			for (index = 0; index < this.tiles.size() && tile.sortKey >= ((Tile) this.tiles.elementAt(index)).sortKey;
					++index) {
			}

			this.tiles.insertElementAt(tile, index);
		}

	}

	/**
	 * Copies the tile's code, kind and slot into a new Tile; the passed object itself is not
	 * stored.
	 */
	final void insertTile(Tile tile, boolean sorted) {
		this.insertTile(tile.code, tile.kind, tile.slot, sorted);
	}

	/**
	 * Takes the tile at index out and reinserts it sorted with the given kind in currentSlot, so
	 * allocateSlot must run first; indices of later tiles shift.
	 */
	final void moveTileToGroup(int index, int kind) {
		this.insertTile(this.removeTileAt(index).code, kind, this.currentSlot, true);
	}

	/**
	 * Takes the lowest free slot from 1 upward; with slots 1 to 6 all used the loop stops at 7 and
	 * slotUsed[7] throws ArrayIndexOutOfBoundsException.
	 */
	final void allocateSlot() {
		int slot;
		for (slot = 1; slot < 7 && this.slotUsed[slot]; ++slot) {
		}

		this.currentSlot = slot;
		this.slotUsed[slot] = true;
	}

	final Tile lastTile() {
		return (Tile) this.tiles.lastElement();
	}

	/**
	 * An index equal to tileCount gives null; any other out-of-range index makes Vector.elementAt
	 * throw.
	 */
	final Tile tileAt(int index) {
		return index == this.tileCount() ? null : (Tile) this.tiles.elementAt(index);
	}

	final Tile removeLastTile() {
		Tile tile = (Tile) this.tiles.lastElement();
		this.tiles.removeElementAt(this.tiles.size() - 1);
		return tile;
	}

	/**
	 * Same bounds rule as tileAt: an index equal to tileCount returns null and removes nothing.
	 */
	final Tile removeTileAt(int index) {
		if (index == this.tileCount()) {
			return null;
		}
		Tile tile = (Tile) this.tiles.elementAt(index);
		this.tiles.removeElementAt(index);
		return tile;
	}

	final int tileCount() {
		return this.tiles.size();
	}

	/**
	 * Resets the meld counters and slots as well as emptying the tiles, so anything calling clear
	 * zeroes them too.
	 */
	final void clear() {
		for (int i = 0; i < 7; ++i) {
			this.slotUsed[i] = false;
		}

		this.sequenceCount = 0;
		this.kongCount = 0;
		this.tripletCount = 0;
		this.windTripletCount = 0;
		this.dragonTripletCount = 0;
		this.tiles.removeAllElements();
	}

	/**
	 * Maps each rank of the candidate's suit to 1 plus the index of a kind-4 tile of that rank,
	 * marks the candidate's own rank -1, then tries the three runs that can contain it. Example:
	 * candidate rank 4 with hand ranks 2, 3 and 5 passes starts 2 and 3 but not 4, so matchCount
	 * is 2. A candidate suit above 2 leaves only the marker, so nothing matches.
	 */
	final boolean findSequences(Tile tile) {
		int[] slots = new int[9];
		this.candidateTile = tile;

		for (int i = 0; i < 9; ++i) {
			slots[i] = 0;
		}

		Tile other;
		for (int i = 0; i < this.tileCount(); ++i) {
			if ((other = this.tileAt(i)).kind == 4 && other.suit == tile.suit && tile.suit <= 2) {
				// With two tiles of one rank the later index overwrites the earlier.
				slots[other.rank] = i + 1;
			}
		}

		// -1 counts as present for the run test but is skipped when indices are copied, as it is
		// not above 0.
		slots[tile.rank] = -1;
		this.matchCount = 0;

		for (int start = tile.rank - 2; start <= tile.rank; ++start) {
			if (start >= 0 && start + 2 < 9 && slots[start] != 0 && slots[start + 1] != 0 && slots[start + 2] != 0
					&& tile.rank >= start && tile.rank <= start + 2) {
				int filled = 1;
				this.groups[this.matchCount][0] = start;

				for (int offset = 0; offset < 3; ++offset) {
					if (slots[start + offset] > 0) {
						this.groups[this.matchCount][filled++] = slots[start + offset] - 1;
					}
				}

				++this.matchCount;
			}
		}

		return this.matchCount > 0;
	}

	/**
	 * Counts only kind-4 tiles and stops recording after two; the result is true with two or more
	 * copies.
	 */
	final boolean hasMatchingPair(Tile tile) {
		int found = 0;
		this.candidateTile = tile;

		for (int i = 0; i < this.tileCount(); ++i) {
			Tile other;
			if ((other = this.tileAt(i)).kind == 4 && other.code == tile.code && found < 2) {
				this.pairIndices[found++] = i;
			}
		}

		return found >= 2;
	}

	/**
	 * Counts kind 4 and 5 tiles by code, which must be below 45, while collecting up to three
	 * tiles of the candidate's code: kind 4, or kind 9 unless the candidate's kind is 2. Without
	 * three it can, if allowed, accept any code held four times among kinds 4 and 5.
	 */
	final boolean hasTriplet(Tile tile, boolean allowConcealedKong) {
		int found = 0;
		int[] counts = new int[45];
		this.candidateTile = tile;

		int code;
		for (code = 0; code < counts.length; ++code) {
			counts[code] = 0;
		}

		this.concealedKong = 0;

		Tile other;
		for (int i = 0; i < this.tileCount(); ++i) {
			if ((other = this.tileAt(i)).kind == 5 || other.kind == 4) {
				++counts[other.code];
			}

			if (other.code == tile.code && found < 3 && other.kind != 5
					&& (other.kind == 9 && tile.kind != 2 || other.kind == 4)) {
				this.tripleIndices[found++] = i;
			}
		}

		if (found >= 3) {
			return true;
		} else if (!allowConcealedKong) {
			return false;
		} else {
			for (code = 0; code < counts.length; ++code) {
				if (counts[code] == 4) {
					this.concealedKong = 1;
					// The four copies are taken as consecutive from the first one, which relies on
					// equal codes sitting together in the sorted hand.
					this.tripleIndices[0] = this.indexOf(code);

					for (int i = 1; i < 4; ++i) {
						this.tripleIndices[i] = this.tripleIndices[i - 1] + 1;
					}

					return true;
				}
			}

			return false;
		}
	}

	final boolean sameAsNext(Hand hand, int index) {
		if (index + 1 >= hand.tileCount()) {
			return false;
		} else {
			return hand.tileAt(index).code == hand.tileAt(index + 1).code;
		}
	}

	/**
	 * Looks from index onward for ranks first+1 and first+2 in the same suit, skipping repeated
	 * ranks, so the hand must be ordered by suit then rank. A suit change or a rank beyond first+2
	 * ends the search. Example: ranks 3, 3, 4, 4, 5 from index 0 give pendingIndices 0, 2 and 4.
	 */
	final boolean isSequenceAt(Hand hand, int index) {
		int filled = 1;
		this.pendingIndices[0] = index;
		Tile first;
		// Suits 3 and up never form runs.
		if ((first = hand.tileAt(index)).suit >= 3) {
			return false;
		} else {
			for (int i = index + 1; i < hand.tileCount() && filled < 3; ++i) {
				Tile next;
				if ((next = hand.tileAt(i)).suit != first.suit) {
					return false;
				}

				if (next.rank == first.rank + filled) {
					this.pendingIndices[filled++] = i;
				} else if (next.rank > first.rank + 2) {
					return false;
				}
			}

			if (filled == 3) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Compares the codes of three adjacent tiles, so equal codes must sit together.
	 */
	final boolean isTripletAt(Hand hand, int index) {
		if (index + 2 >= hand.tileCount()) {
			return false;
		} else {
			return hand.tileAt(index).code == hand.tileAt(index + 1).code
					&& hand.tileAt(index).code == hand.tileAt(index + 2).code;
		}
	}

	/**
	 * Tests whether the kind-4 tiles plus one extra tile of the given rank and suit split into one
	 * pair and sets. Ranks -1 and 9, which evaluateYaku produces by stepping past either end of a
	 * suit, return false.
	 */
	final boolean canCompleteHand(int rank, int suit) {
		boolean failed = false;
		if (rank == -1) {
			return false;
		} else if (rank == 9) {
			return false;
		} else {
			Hand work = new Hand();
			Hand concealed = new Hand();

			for (int i = 0; i < this.tileCount(); ++i) {
				Tile other;
				if ((other = this.tileAt(i)).kind == 4) {
					concealed.insertTile(other, true);
				}
			}

			// The tile code is suit*9+rank: suit 1, rank 4 gives 13.
			concealed.insertTile(suit * 9 + rank, 5, 0, true);

			// try each pair as the eye and split the remaining tiles into sets
			for (int pairStart = 0; pairStart < concealed.tileCount(); ++pairStart) {
				work.clear();

				for (int i = 0; i < concealed.tileCount(); ++i) {
					work.insertTile(concealed.tileAt(i), true);
				}

				failed = false;
				if (this.sameAsNext(work, pairStart)) {
					work.removeTileAt(pairStart + 1);
					work.removeTileAt(pairStart);

					// Each pass removes one set starting at the lowest remaining tile: every
					// branch at position 0 either breaks or sets failed, so the inner loop never
					// moves past it.
					while (work.tileCount() > 0 && !failed) {
						int count = work.tileCount();
						for (int i = 0; i < count && !failed; count = work.tileCount(), ++i) {
							if (!this.sameAsNext(work, i)) {
								if (this.isSequenceAt(work, i)) {
									work.removeTileAt(this.pendingIndices[2]);
									work.removeTileAt(this.pendingIndices[1]);
									work.removeTileAt(this.pendingIndices[0]);
									break;
								}

								failed = true;
							} else {
								// A doubled tile is tried as a triplet before a run, and the first
								// choice that fits is kept without backtracking.
								if (this.isTripletAt(work, i)) {
									work.removeTileAt(i + 2);
									work.removeTileAt(i + 1);
									work.removeTileAt(i);
									break;
								}

								if (this.isSequenceAt(work, i)) {
									work.removeTileAt(this.pendingIndices[2]);
									work.removeTileAt(this.pendingIndices[1]);
									work.removeTileAt(this.pendingIndices[0]);
									break;
								}

								failed = true;
							}
						}
					}

					// An empty remainder means this pair choice works.
					if (!failed) {
						return true;
					}
				}
			}

			return false;
		}
	}

	/**
	 * Counts the hand's tiles of the tile's code, and a claimed tile, kind 2, which is not in the
	 * hand yet.
	 */
	final int countMatching(Tile tile) {
		int count = tile.kind == 2 ? 1 : 0;

		for (int i = 0; i < this.tileCount(); ++i) {
			Tile other;
			if ((other = this.tileAt(i)).kind == 5 || other.kind == 4) {
				if (other.code == tile.code) {
					++count;
				}
			}
		}

		return count;
	}

	/**
	 * Fills GameScreen.fanFound with the fan of the best split and returns whether any split forms a
	 * complete hand. Flower and dragon-pung fans outside the concealed tiles are kept whatever the
	 * split.
	 */
	final boolean evaluateYaku(Tile tile) {
		int bestScore = 0;
		Hand work = new Hand();
		Hand concealed = new Hand();
		boolean[] current = new boolean[GameScreen.fanFound.length];
		boolean[] best = new boolean[GameScreen.fanFound.length];
		this.candidateTile = tile;
		boolean[] flowers = new boolean[8];
		boolean[] suits = new boolean[5];
		boolean complete = false;

		int i;
		for (i = 0; i < current.length; ++i) {
			GameScreen.fanFound[i] = false;
			best[i] = false;
		}

		for (i = 0; i < flowers.length; ++i) {
			flowers[i] = false;
		}

		for (i = 0; i < suits.length; ++i) {
			suits[i] = false;
		}

		// Flag 2 starts set and is cleared by any tile of kind 7, 9 or 10.
		GameScreen.fanFound[2] = true;

		Tile other;
		for (i = 0; i < this.tileCount(); ++i) {
			other = this.tileAt(i);
			suits[other.suit] = true;
			if (other.kind == 5 || other.kind == 4) {
				concealed.insertTile(other, true);
			} else if (other.kind == 2) {
				// The flower's rank picks both its flowers entry and fan flag 38 plus that rank.
				flowers[other.rank] = true;
				GameScreen.fanFound[38 + other.rank] = true;
			} else if (other.kind == 9 || other.kind == 10 || other.kind == 7) {
				GameScreen.fanFound[2] = false;
			}

			// Codes 40 to 42 in kind 9, 10 or 11 melds map to flags 3 to 5; code 41 gives flag 4.
			if ((other.kind == 9 || other.kind == 10 || other.kind == 11) && other.code >= 40 && other.code <= 42) {
				GameScreen.fanFound[3 + other.code - 40] = true;
			}
		}

		// A kind-2 candidate is not in the hand yet, so it joins the split as a kind-5 tile.
		if (tile.kind == 2) {
			concealed.insertTile(tile.code, 5, 0, true);
		}

		if (flowers[0] && flowers[1] && flowers[2] && flowers[3]) {
			GameScreen.fanFound[14] = true;
		}

		if (flowers[4] && flowers[5] && flowers[6] && flowers[7]) {
			GameScreen.fanFound[15] = true;
		}

		// Holding all eight flowers replaces flags 14 and 15 with flag 28.
		if (GameScreen.fanFound[14] && GameScreen.fanFound[15]) {
			GameScreen.fanFound[15] = false;
			GameScreen.fanFound[14] = false;
			GameScreen.fanFound[28] = true;
		}

		// try each pair as the eye and keep the best scoring split
		for (i = 0; i < concealed.tileCount(); ++i) {
			work.clear();

			for (int j = 0; j < concealed.tileCount(); ++j) {
				work.insertTile(concealed.tileAt(j), true);
			}

			for (int j = 0; j < current.length; ++j) {
				current[j] = false;
			}

			boolean failed = false;
			int windTriplets = 0;
			int dragonTriplets = 0;
			int triplets = 0;
			boolean winningTileInTriplet = false;
			boolean windPair = false;
			boolean dragonPair = false;
			// Flag 16 is set when only two tiles go into the split, so the pair is all of it.
			if (work.tileCount() == 2) {
				current[16] = true;
			}

			if (this.sameAsNext(work, i)) {
				Tile pair;
				// Flag 6 needs the pair to hold the candidate's code and neither neighbouring rank
				// in its suit to complete the kind-4 tiles. These canCompleteHand calls run before
				// the split below, which matters since they also overwrite pendingIndices.
				if ((pair = work.tileAt(i)).code == tile.code && !this.canCompleteHand(pair.rank - 1, pair.suit)
						&& !this.canCompleteHand(pair.rank + 1, pair.suit) && !current[16]) {
					current[6] = true;
				}

				if (pair.code >= 36 && pair.code <= 39) {
					windPair = true;
				}

				if (pair.code >= 40 && pair.code <= 42) {
					dragonPair = true;
				}

				work.removeTileAt(i + 1);
				work.removeTileAt(i);

				// Same lowest-tile split as canCompleteHand, also recording which fans each set
				// supports.
				while (work.tileCount() > 0 && !failed) {
					int count = work.tileCount();
					for (int j = 0; j < count && !failed; count = work.tileCount(), ++j) {
						Tile first = work.tileAt(j);
						if (!this.sameAsNext(work, j)) {
							if (this.isSequenceAt(work, j)) {
								// Flag 8 when the run's middle tile has the candidate's code and
								// countMatching is 1.
								if (work.tileAt(this.pendingIndices[1]).code == tile.code && this.countMatching(tile) == 1) {
									current[8] = true;
								}

								// Flag 7 when a rank-2 candidate tops run 0-1-2 or a rank-6
								// candidate starts run 6-7-8.
								if (work.tileAt(this.pendingIndices[2]).code == tile.code && tile.rank == 2
										&& this.countMatching(tile) == 1) {
									current[7] = true;
								}

								if (work.tileAt(this.pendingIndices[0]).code == tile.code && tile.rank == 6
										&& this.countMatching(tile) == 1) {
									current[7] = true;
								}

								work.removeTileAt(this.pendingIndices[2]);
								work.removeTileAt(this.pendingIndices[1]);
								work.removeTileAt(this.pendingIndices[0]);
								break;
							}

							failed = true;
						} else {
							if (this.isTripletAt(work, j)) {
								++triplets;
								// A triplet finished by a claimed kind-2 tile is subtracted below
								// when counting concealed triplets.
								if (first.code == tile.code && tile.kind == 2) {
									winningTileInTriplet = true;
								}

								if (first.code >= 40 && first.code <= 42) {
									current[3 + first.code - 40] = true;
									++dragonTriplets;
								}

								if (first.code >= 36 && first.code <= 39) {
									++windTriplets;
								}

								work.removeTileAt(j + 2);
								work.removeTileAt(j + 1);
								work.removeTileAt(j);
								break;
							}

							if (this.isSequenceAt(work, j)) {
								if (work.tileAt(this.pendingIndices[1]).code == tile.code && this.countMatching(tile) == 1) {
									current[8] = true;
								}

								if (work.tileAt(this.pendingIndices[2]).code == tile.code && tile.rank == 2
										&& this.countMatching(tile) == 1) {
									current[7] = true;
								}

								if (work.tileAt(this.pendingIndices[0]).code == tile.code && tile.rank == 6
										&& this.countMatching(tile) == 1) {
									current[7] = true;
								}

								work.removeTileAt(this.pendingIndices[2]);
								work.removeTileAt(this.pendingIndices[1]);
								work.removeTileAt(this.pendingIndices[0]);
								break;
							}

							failed = true;
						}
					}
				}

				if (!failed) {
					int concealedTriplets;
					// Example: four triplets, one finished by the claimed tile, gives 3 and flag
					// 13.
					if ((concealedTriplets = triplets - (winningTileInTriplet ? 1 : 0)) == 3) {
						current[13] = true;
					} else if (concealedTriplets == 4) {
						current[22] = true;
					} else if (concealedTriplets == 5) {
						current[25] = true;
					}

					// Flag 19 adds this split's triplets to the earlier triplet and kong melds and
					// needs five in total.
					if (triplets + this.tripletCount + this.kongCount == 5) {
						current[19] = true;
					}

					// Dragon totals include earlier melds through dragonTripletCount; this split's
					// flags 3 to 5 are cleared when flag 26 or 20 takes over.
					if (this.dragonTripletCount + dragonTriplets == 3) {
						current[5] = false;
						current[4] = false;
						current[3] = false;
						current[26] = true;
					}

					if (this.dragonTripletCount + dragonTriplets == 2 && dragonPair) {
						current[5] = false;
						current[4] = false;
						current[3] = false;
						current[20] = true;
					}

					if (this.windTripletCount + windTriplets == 4) {
						current[29] = true;
					}

					if (this.windTripletCount + windTriplets == 3 && windPair) {
						current[27] = true;
					}

					// Only suits 0 to 2 are counted; suits[4] then chooses among flags 23, 21 and
					// 24, and suit 3 plays no part.
					int suitCount = 0;

					for (int j = 0; j < 3; ++j) {
						if (suits[j]) {
							++suitCount;
						}
					}

					if (suitCount == 1 && !suits[4]) {
						current[23] = true;
					}

					if (suitCount == 1 && suits[4]) {
						current[21] = true;
					}

					if (suitCount == 0 && suits[4]) {
						current[24] = true;
					}

					int score = 0;

					for (int j = 0; j < current.length; ++j) {
						if (current[j]) {
							// Each set flag adds column 1 of its fanTable row, parsed as an
							// integer.
							score += Integer.parseInt(GameScreen.fanTable[j][1]);
						}
					}

					// Only a strictly higher score replaces the best, so ties keep the earlier
					// pair choice, and a split scoring 0 never reaches best though it still marks
					// the hand complete.
					if (score > bestScore) {
						bestScore = score;

						for (int j = 0; j < current.length; ++j) {
							best[j] = current[j];
						}
					}

					complete = true;
				}
			}
		}

		// OR-ing keeps the flags set before the loop alongside the best split's.
		for (i = 0; i < current.length; ++i) {
			if (best[i]) {
				GameScreen.fanFound[i] = true;
			}
		}

		return complete;
	}

	/**
	 * Lowest rank of a run, valid for groups below matchCount from the last findSequences.
	 */
	final int getGroupStart(int group) {
		return this.groups[group][0];
	}

	/**
	 * Needs findSequences first. The two hand tiles become kinds 6 and 8 and the candidate kind 7,
	 * all in one new slot, then discardTop re-adds the last tile as kind 5 with slot 0.
	 */
	final void meldSequence(int group) {
		this.allocateSlot();
		this.moveTileToGroup(this.groups[group][1], 6);
		this.moveTileToGroup(this.groups[group][2], 8);
		this.insertTile(this.candidateTile.code, 7, this.currentSlot, true);
		++this.sequenceCount;
		this.discardTop();
	}

	/**
	 * Needs hasMatchingPair first: both matching tiles and the candidate become kind 9 in one new
	 * slot, and codes 36 to 39 or 40 to 42 raise the wind or dragon counter.
	 */
	final void meldTriplet() {
		this.allocateSlot();

		for (int i = 0; i < 2; ++i) {
			this.moveTileToGroup(this.pairIndices[i], 9);
		}

		this.insertTile(this.candidateTile.code, 9, this.currentSlot, true);
		++this.tripletCount;
		if (this.candidateTile.code >= 36 && this.candidateTile.code <= 39) {
			++this.windTripletCount;
		}

		if (this.candidateTile.code >= 40 && this.candidateTile.code <= 42) {
			++this.dragonTripletCount;
		}

		this.discardTop();
	}

	/**
	 * With concealedKong at 0, the three tripleIndices tiles and the candidate become the kong.
	 * When kind is 11 and they were an exposed pung, it becomes an added kong. That frees the
	 * pung's slot and skips counting its wind or dragon pung again.
	 */
	final void meldGroup(int kind) {
		int countsAsNew = 1;
		this.allocateSlot();
		if (this.concealedKong == 0) {
			Tile first = this.tileAt(this.tripleIndices[0]);
			if (kind == 11) {
				this.removeLastTile();
			}

			if (kind == 11 && first.kind == 9) {
				kind = 10;
				--this.tripletCount;
				this.slotUsed[first.slot] = false;
				countsAsNew = 0;
			}

			for (int i = 0; i < 3; ++i) {
				this.moveTileToGroup(this.tripleIndices[i], kind);
			}

			if (kind == 10) {
				// The fourth tile of an added kong is kind 12, of any other kong kind 13.
				this.insertTile(this.candidateTile.code, 12, this.currentSlot, true);
			} else {
				this.insertTile(this.candidateTile.code, 13, this.currentSlot, true);
			}
		} else {
			// The last tile is set aside while the four copies move, then returned sorted as kind
			// 4 with slot 0.
			Tile last = this.removeLastTile();

			for (int i = 0; i < 3; ++i) {
				this.moveTileToGroup(this.tripleIndices[i], kind);
			}

			this.moveTileToGroup(this.tripleIndices[3], 12);
			this.insertTile(last.code, 4, 0, true);
		}

		++this.kongCount;
		if (countsAsNew != 0) {
			if (this.candidateTile.code >= 36 && this.candidateTile.code <= 39) {
				++this.windTripletCount;
			}

			if (this.candidateTile.code >= 40 && this.candidateTile.code <= 42) {
				++this.dragonTripletCount;
			}
		}

	}

	/**
	 * Appends the candidate's code unsorted as kind 5 with slot 0.
	 */
	final void discardCandidate() {
		this.insertTile(this.candidateTile.code, 5, 0, false);
	}

	/**
	 * Removes the last tile and appends its code again unsorted as kind 5 with slot 0.
	 */
	final void discardTop() {
		this.insertTile(this.removeLastTile().code, 5, 0, false);
	}

	/**
	 * Rebuilds the hand in the same order, turning kind 4 into kind 14 with slot 0 and kind 5 into
	 * kind 14 with slot 1. The copy is needed because clear empties tiles, and clear also zeroes
	 * the meld counters and slotUsed.
	 */
	final void resortTiles() {
		Tile[] copy = new Tile[this.tileCount()];

		for (int i = 0; i < this.tileCount(); ++i) {
			copy[i] = this.tileAt(i);
		}

		this.clear();

		for (int i = 0; i < copy.length; ++i) {
			if (copy[i].kind == 4) {
				this.insertTile(copy[i].code, 14, 0, false);
			} else if (copy[i].kind == 5) {
				this.insertTile(copy[i].code, 14, 1, false);
			} else {
				this.insertTile(copy[i].code, copy[i].kind, copy[i].slot, false);
			}
		}

	}

	/**
	 * Returns the first index holding code, or -1 when none does.
	 */
	final int indexOf(int code) {
		for (int i = 0; i < this.tileCount(); ++i) {
			if (this.tileAt(i).code == code) {
				return i;
			}
		}

		return -1;
	}
}
