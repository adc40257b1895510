/**
 * sortKey packs code, kind and slot into one number: thousands by kind, hundreds by slot, plus
 * 30 or 60 for some kinds.
 */
final class Tile {

    int kind;
    int code;
    int slot;
    int sortKey;
    int suit;
    int rank;

    Tile(int code, int kind, int slot) {
        this.kind = kind;
        this.code = code;
        this.slot = slot;
        // Codes 27..34 ignore kind and slot and always become kind 2. For example, 30 gives
        // 1030.
        if (code >= 27 && code <= 34) {
            this.sortKey = code + 1000;
            this.kind = 2;
        } else if (kind == 6) {
            // Example: code 5, kind 7, slot 1 gives 5 + 2000 + 100 + 30 = 2135. Kinds 10/11
            // and 12/13 produce equal sort keys.
            this.sortKey = code + 2000 + slot * 100;
        } else if (kind == 7) {
            this.sortKey = code + 2000 + slot * 100 + 30;
        } else if (kind == 8) {
            this.sortKey = code + 2000 + slot * 100 + 60;
        } else if (kind == 10) {
            this.sortKey = code + 3000 + slot * 100;
        } else if (kind == 11) {
            this.sortKey = code + 3000 + slot * 100;
        } else if (kind == 12) {
            this.sortKey = code + 3000 + slot * 100 + 30;
        } else if (kind == 13) {
            this.sortKey = code + 3000 + slot * 100 + 30;
        } else if (kind == 9) {
            this.sortKey = code + 4000 + slot * 100;
        } else {
            this.sortKey = code + 5000;
        }
        // Nine per suit. For example, code 13 gives suit 1, rank 4.
        this.suit = code / 9;
        this.rank = code % 9;
    }
}
