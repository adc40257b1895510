/**
 * Keeps one saved score per slot 0 to 3 in SaveStore, under a key holding the slot number, always
 * using record 1. saveScore chooses the slot from Game.chosenGirl, loadScore from the select
 * screen's cursor, and hasScore checks all four in turn. Exceptions from SaveStore reads and
 * writes are caught, and defaultScores gives the fallback for each slot.
 */
public final class ScoreStore {
    SaveStore store;
    /**
     * Last score saved or read back; loadScore updates it only when a stored value parses.
     */
    int score;
    /**
     * Fallback score per slot, indexed by the select screen cursor.
     */
    static final int[] defaultScores = new int[]{10000, 10000, 10000, 10000};

    public ScoreStore() {
        this.store = new SaveStore();
        this.score = 0;
    }

    /**
     * Writes to the slot selected by Game.chosenGirl; the first save creates the record and later
     * saves overwrite record 1. Other values write nothing.
     */
    public final void saveScore(int score) {
        // The field is updated before writing, so it changes even when no slot matches or the
        // write fails.
        this.score = score;
        String data = Integer.toString(this.score);
        try {
            // Each write has its own try so that a failed save or overwrite is dropped quietly;
            // the outer try covers the readString check that chooses between them.
            if (Game.chosenGirl == 0) {
                if (this.store.readString("Str_Result0", 1) == "") {
                    try {
                        this.store.saveString("Str_Result0", data);
                    }
                    catch (Exception exception) {}
                } else {
                    try {
                        this.store.overwriteString("Str_Result0", 1, data);
                    }
                    catch (Exception exception) {}
                }
            }
            if (Game.chosenGirl == 1) {
                if (this.store.readString("Str_Result1", 1) == "") {
                    try {
                        this.store.saveString("Str_Result1", data);
                    }
                    catch (Exception exception) {}
                } else {
                    try {
                        this.store.overwriteString("Str_Result1", 1, data);
                    }
                    catch (Exception exception) {}
                }
            }
            if (Game.chosenGirl == 2) {
                if (this.store.readString("Str_Result2", 1) == "") {
                    try {
                        this.store.saveString("Str_Result2", data);
                    }
                    catch (Exception exception) {}
                } else {
                    try {
                        this.store.overwriteString("Str_Result2", 1, data);
                    }
                    catch (Exception exception) {}
                }
            }
            if (Game.chosenGirl == 3) {
                if (this.store.readString("Str_Result3", 1) == "") {
                    try {
                        this.store.saveString("Str_Result3", data);
                    }
                    catch (Exception exception) {}
                } else {
                    try {
                        this.store.overwriteString("Str_Result3", 1, data);
                    }
                    catch (Exception exception) {}
                }
            }
        }
        catch (Exception exception) {
            return;
        }
    }

    /**
     * Checks the slots in order 0 to 3 and returns at the first one that reads back as saved. A
     * read that throws returns false at once, even if a later slot holds a score.
     */
    public final boolean hasScore() {
        try {
            if (this.store.readString("Str_Result0", 1) != "") {
                return true;
            }
            if (this.store.readString("Str_Result1", 1) != "") {
                return true;
            }
            if (this.store.readString("Str_Result2", 1) != "") {
                return true;
            }
            if (this.store.readString("Str_Result3", 1) != "") {
                return true;
            }
        }
        catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Reads the slot under the opponent select screen's cursor. A slot that is empty, or holds
     * text that does not parse, falls back to 10000.
     */
    public final int loadScore() {
        System.out.println(new StringBuffer().append("Game.choose_s = ").append(Game.chosenGirl).toString());
        try {
            if (GameScreen.selectScreen.cursor == 0) {
                if (this.store.readString("Str_Result0", 1) != "") {
                    // The record is read twice, once for the check and once to parse; a parse
                    // failure lands in the catch below.
                    this.score = Integer.parseInt(this.store.readString("Str_Result0", 1));
                    return this.score;
                }
            } else if (GameScreen.selectScreen.cursor == 1) {
                if (this.store.readString("Str_Result1", 1) != "") {
                    this.score = Integer.parseInt(this.store.readString("Str_Result1", 1));
                    return this.score;
                }
            } else if (GameScreen.selectScreen.cursor == 2) {
                if (this.store.readString("Str_Result2", 1) != "") {
                    this.score = Integer.parseInt(this.store.readString("Str_Result2", 1));
                    return this.score;
                }
            } else if (GameScreen.selectScreen.cursor == 3) {
                if (this.store.readString("Str_Result3", 1) != "") {
                    this.score = Integer.parseInt(this.store.readString("Str_Result3", 1));
                    return this.score;
                }
            } else {
                return defaultScores[GameScreen.selectScreen.cursor];
            }
        }
        catch (Exception exception) {
        }
        return defaultScores[GameScreen.selectScreen.cursor];
    }
}
