/*
 * Static lookup tables over small integer type codes, with no state. checkCapability picks a
 * private predicate by type and applies it to the flag, while the public is-methods test the type
 * against a fixed set. Codes outside a set give false, except in isNotRemote, which answers true
 * for anything but 2, 3 and 4.
 */
package unnamed;

public class MailTypeRules {

    /**
     * Returns 1 for every flag; the switch has only a default branch.
     */
    public static int getDefaultCode(int flag) {
        switch (flag) {
            default:
                return 1;
        }
    }

    /**
     * Example: checkCapability(2, 3) calls canWrite(3), which accepts only 1, 2, 4 and 5, so it
     * returns false; a type other than 1 to 5 or 11 returns false without testing the flag.
     */
    public static boolean checkCapability(int type, int flag) {
        switch (type) {
            case 1:
                return canRead(flag);

            case 2:
                return canWrite(flag);

            case 3:
                return canSync(flag);

            case 4:
                return canDelete(flag);

            case 5:
                return canArchive(flag);

            case 11:
                return canMove(flag);

            default:
                return false;
        }
    }

    /**
     * True only for 1, 5 and 11, the same set as isDraftable and isReadable.
     */
    public static boolean isPrimaryType(int type) {
        switch (type) {
            case 1:
                return true;

            case 5:
                return true;

            case 11:
                return true;
            default:
                return false;
        }
    }

    /**
     * True only for 1, 3 and 11.
     */
    public static boolean isSendable(int type) {
        switch (type) {
            case 1:
                return true;

            case 11:
                return true;

            case 3:
                return true;
            default:
                return false;
        }
    }

    public static boolean isDraftable(int type) {
        switch (type) {
            case 1:
                return true;

            case 5:
                return true;

            case 11:
                return true;
            default:
                return false;
        }
    }

    /**
     * True only for 1, 3, 5 and 11.
     */
    public static boolean isOutboxType(int type) {
        switch (type) {
            case 1:
                return true;

            case 11:
                return true;

            case 3:
                return true;

            case 5:
                return true;
            default:
                return false;
        }
    }

    public static boolean isReadable(int type) {
        switch (type) {
            case 1:
                return true;

            case 5:
                return true;

            case 11:
                return true;
            default:
                return false;
        }
    }

    /**
     * Inverse logic: true for every code, negatives included, except 2, 3 and 4.
     */
    public static boolean isNotRemote(int type) {
        switch (type) {
            case 2:
                return false;

            case 3:
                return false;

            case 4:
                return false;
        }

        return true;
    }

    /**
     * Receives the flag from checkCapability despite the parameter name; true for 1 to 6, the same
     * set as canMove.
     */
    private static boolean canRead(int type) {
        switch (type) {
            case 1:
                return true;

            case 2:
                return true;

            case 3:
                return true;

            case 6:
                return true;

            case 4:
                return true;

            case 5:
                return true;
            default:
                return false;
        }
    }

    private static boolean canMove(int type) {
        switch (type) {
            case 1:
                return true;

            case 2:
                return true;

            case 3:
                return true;

            case 4:
                return true;

            case 5:
                return true;

            case 6:
                return true;
            default:
                return false;
        }
    }

    /**
     * True for 1, 2, 4 and 5, the same set as canDelete.
     */
    private static boolean canWrite(int type) {
        switch (type) {
            case 1:
                return true;

            case 2:
                return true;

            case 4:
                return true;

            case 5:
                return true;
            default:
                return false;
        }
    }

    /**
     * True for 1, 2, 4, 5 and 6; 3 is the one code from 1 to 6 left out.
     */
    private static boolean canSync(int type) {
        switch (type) {
            case 1:
                return true;

            case 2:
                return true;

            case 6:
                return true;

            case 4:
                return true;

            case 5:
                return true;
            default:
                return false;
        }
    }

    private static boolean canDelete(int type) {
        switch (type) {
            case 1:
                return true;

            case 2:
                return true;

            case 4:
                return true;

            case 5:
                return true;
            default:
                return false;
        }
    }

    /**
     * Only flag 1 passes, so checkCapability(5, f) is true just for f = 1.
     */
    private static boolean canArchive(int type) {
        switch (type) {
            case 1:
                return true;
            default:
                return false;
        }
    }
}
