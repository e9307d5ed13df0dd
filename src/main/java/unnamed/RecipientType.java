package unnamed;

/**
 * Represents the supported addressee types.
 */
public enum RecipientType {

    /**
     * Identifies a message recipient.
     */
    TO,

    /**
     * Identifies a "carbon copy" recipient.
     */
    CC,

    /**
     * Identifies a "blind carbon copy" recipient.
     */
    BCC
};
