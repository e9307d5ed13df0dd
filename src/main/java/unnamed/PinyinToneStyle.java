/*
 * A fixed set of three named tone styles. They are compared by reference, since no equals is
 * defined. Only subclasses or same-package code can create or rename one.
 */
package unnamed;

public class PinyinToneStyle {
	public static final PinyinToneStyle WITH_TONE_NUMBER = new PinyinToneStyle("WITH_TONE_NUMBER");

	public static final PinyinToneStyle WITHOUT_TONE = new PinyinToneStyle("WITHOUT_TONE");

	public static final PinyinToneStyle WITH_TONE_MARK = new PinyinToneStyle("WITH_TONE_MARK");

	protected String styleName;

	protected PinyinToneStyle(String name) {
		setStyleName(name);
	}

	protected void setStyleName(String name) {
		styleName = name;
	}
}
