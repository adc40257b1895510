/**
 * code packs index, kind and variant into one number: thousands by kind, hundreds by variant, plus
 * 30 or 60 for some kinds.
 */
final class Tile {

    int kind;
    int index;
    int variant;
    int code;
    int suit;
    int rank;

    Tile(int index, int kind, int variant) {
        this.kind = kind;
        this.index = index;
        this.variant = variant;
        // Indexes 27..34 ignore kind and variant and always become kind 2. For example, 30 gives
        // 1030.
        if (index >= 27 && index <= 34) {
            this.code = index + 1000;
            this.kind = 2;
        } else if (kind == 6) {
            // Example: index 5, kind 7, variant 1 gives 5 + 2000 + 100 + 30 = 2135. Kinds 10/11
            // and 12/13 produce equal codes.
            this.code = index + 2000 + variant * 100;
        } else if (kind == 7) {
            this.code = index + 2000 + variant * 100 + 30;
        } else if (kind == 8) {
            this.code = index + 2000 + variant * 100 + 60;
        } else if (kind == 10) {
            this.code = index + 3000 + variant * 100;
        } else if (kind == 11) {
            this.code = index + 3000 + variant * 100;
        } else if (kind == 12) {
            this.code = index + 3000 + variant * 100 + 30;
        } else if (kind == 13) {
            this.code = index + 3000 + variant * 100 + 30;
        } else if (kind == 9) {
            this.code = index + 4000 + variant * 100;
        } else {
            this.code = index + 5000;
        }
        // Nine per suit. For example, index 13 gives suit 1, rank 4.
        this.suit = index / 9;
        this.rank = index % 9;
    }
}
