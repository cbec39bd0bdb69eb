/*
 * Mutable set of boolean options built by chaining: each method sets one flag and returns the same
 * instance, so calls can be strung together, and every flag starts false until set.
 */
package app.eldanex.gui;

public class FlagOptions {
    public boolean flagA;
    public boolean flagB;
    public boolean flagC;
    public boolean flagD;
    public boolean flagE;
    public boolean flagF;
    public boolean flagG;
    public boolean flagH;
    public boolean flagI;
    public boolean flagJ;
    public boolean flagK;
    public boolean flagL;
    public boolean flagM;
    public boolean flagN;
    public boolean flagO;
    public boolean flagP;
    public boolean flagQ;

    /**
     * The enable methods only ever turn a flag on; turning one off again means writing the public
     * field directly.
     */
    public FlagOptions enableFlagA() {
        flagA = true;
        return this;
    }

    public FlagOptions enableFlagB() {
        flagB = true;
        return this;
    }

    public FlagOptions enableFlagC() {
        flagC = true;
        return this;
    }

    public FlagOptions enableFlagD() {
        flagD = true;
        return this;
    }

    public FlagOptions enableFlagE() {
        flagE = true;
        return this;
    }

    public FlagOptions enableFlagF() {
        flagF = true;
        return this;
    }

    public FlagOptions enableFlagG() {
        flagG = true;
        return this;
    }

    public FlagOptions enableFlagH() {
        flagH = true;
        return this;
    }

    public FlagOptions enableFlagI() {
        flagI = true;
        return this;
    }

    public FlagOptions enableFlagJ() {
        flagJ = true;
        return this;
    }

    public FlagOptions enableFlagK() {
        flagK = true;
        return this;
    }

    public FlagOptions enableFlagL() {
        flagL = true;
        return this;
    }

    public FlagOptions enableFlagM() {
        flagM = true;
        return this;
    }

    public FlagOptions enableFlagN() {
        flagN = true;
        return this;
    }

    public FlagOptions enableFlagO() {
        flagO = true;
        return this;
    }

    public FlagOptions enableFlagP() {
        flagP = true;
        return this;
    }

    /**
     * Unlike the other flags, flagQ takes an explicit value, so a chain can switch it either way,
     * for example setFlagQ(true) followed later by setFlagQ(false) leaves it false.
     */
    public FlagOptions setFlagQ(final boolean flagQ) {
        this.flagQ = flagQ;
        return this;
    }
}
