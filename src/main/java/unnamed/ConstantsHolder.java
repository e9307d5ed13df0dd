/*
 * Creates one UnicodePinyinTable when the class is first used and shares it through a static
 * field.
 */
package unnamed;

class ConstantsHolder {
    static final UnicodePinyinTable sharedInstance = new UnicodePinyinTable();

    private ConstantsHolder() {
    }
}
