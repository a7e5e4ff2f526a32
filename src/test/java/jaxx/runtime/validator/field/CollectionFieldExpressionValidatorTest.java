package jaxx.runtime.validator.field;

import java.util.Arrays;

import jaxx.runtime.validator.field.ValidatorBean.ValidatorBeanEntry;

import org.junit.Test;

public class CollectionFieldExpressionValidatorTest extends AbstractValidatorBeanFieldValidatorTest {

    /**
     * Every assertion in this class reads errors on this property, the list returned by
     * getEntries.
     */
    final static protected String PROPERTY = "entries";

    /**
     * beanEntry0 and beanEntry0Bis share the number 0 and differ only in the string. beanEntry1, 3
     * and 5 share the string and differ only in the number.
     */
    static protected ValidatorBeanEntry beanEntry0 = new ValidatorBeanEntry(0, "stringValue");

    static protected ValidatorBeanEntry beanEntry0Bis = new ValidatorBeanEntry(0, "fake");

    static protected ValidatorBeanEntry beanEntry1 = new ValidatorBeanEntry(1, "fake");

    static protected ValidatorBeanEntry beanEntry3 = new ValidatorBeanEntry(3, "fake");

    static protected ValidatorBeanEntry beanEntry5 = new ValidatorBeanEntry(5, "fake");

    @Override
    @Test
    public void testValidator() throws Exception {

        // A null list counts as zero entries. atLeastOne and exactlyOne report errors, while all
        // and none do not.
        assertNull(bean.getEntries());

        assertFieldInError(PROPERTY, "collectionFieldExpression.atLeastOne", true);

        assertFieldInError(PROPERTY, "collectionFieldExpression.exactlyOne", true);

        assertFieldInError(PROPERTY, "collectionFieldExpression.all", false);

        assertFieldInError(PROPERTY, "collectionFieldExpression.none", false);

        //-----------------------------
        // valid bean with one entry
        //-----------------------------

        bean.setEntries(Arrays.asList(beanEntry0));

        // One matching entry out of one, so every check passes except none.
        assertFieldInError(PROPERTY, "collectionFieldExpression.atLeastOne", false);

        assertFieldInError(PROPERTY, "collectionFieldExpression.exactlyOne", false);

        assertFieldInError(PROPERTY, "collectionFieldExpression.all", false);

        assertFieldInError(PROPERTY, "collectionFieldExpression.none", true);

        //-----------------------------
        // invalid bean with two entries
        //-----------------------------

        bean.setEntries(Arrays.asList(beanEntry0, beanEntry0));

        // The same instance twice gives two matches out of two, so exactlyOne fails while
        // atLeastOne and all still pass.
        assertFieldInError(PROPERTY, "collectionFieldExpression.atLeastOne", false);

        assertFieldInError(PROPERTY, "collectionFieldExpression.exactlyOne", true);

        assertFieldInError(PROPERTY, "collectionFieldExpression.all", false);

        assertFieldInError(PROPERTY, "collectionFieldExpression.none", true);

        //-----------------------------
        // invalid bean with one entry
        // but not valid expression
        //-----------------------------

        bean.setEntries(Arrays.asList(beanEntry0Bis));

        // beanEntry0Bis matches nothing. Zero matches out of one fails atLeastOne, exactlyOne and
        // all, and satisfies none.
        assertFieldInError(PROPERTY, "collectionFieldExpression.atLeastOne", true);

        assertFieldInError(PROPERTY, "collectionFieldExpression.exactlyOne", true);

        assertFieldInError(PROPERTY, "collectionFieldExpression.all", true);

        assertFieldInError(PROPERTY, "collectionFieldExpression.none", false);

        //-----------------------------
        // invalid bean with two entries
        // but not valid expression
        //-----------------------------

        bean.setEntries(Arrays.asList(beanEntry0Bis, beanEntry0));

        // One match out of two: atLeastOne and exactlyOne pass, all and none fail.
        assertFieldInError(PROPERTY, "collectionFieldExpression.atLeastOne", false);

        assertFieldInError(PROPERTY, "collectionFieldExpression.exactlyOne", false);

        assertFieldInError(PROPERTY, "collectionFieldExpression.all", true);

        assertFieldInError(PROPERTY, "collectionFieldExpression.none", true);

    }

    @Test
    public void testValidatorWithContext() throws Exception {

        assertNull(bean.getEntries());

        // On a null list the useSensitiveContext variants give the same results as the plain ones.
        assertFieldInError(PROPERTY, "collectionFieldExpression.atLeastOne.useSensitiveContext", true);

        assertFieldInError(PROPERTY, "collectionFieldExpression.exactlyOne.useSensitiveContext", true);

        assertFieldInError(PROPERTY, "collectionFieldExpression.all.useSensitiveContext", false);

        assertFieldInError(PROPERTY, "collectionFieldExpression.none.useSensitiveContext", false);

        //-----------------------------
        // valid bean with one entry but without context
        //-----------------------------

        bean.setEntries(Arrays.asList(beanEntry0));

        // Unlike the plain variant, beanEntry0 alone fails every check except none. So these
        // expressions depend on more than the entry's own values.
        assertFieldInError(PROPERTY, "collectionFieldExpression.atLeastOne.useSensitiveContext", true);

        assertFieldInError(PROPERTY, "collectionFieldExpression.exactlyOne.useSensitiveContext", true);

        assertFieldInError(PROPERTY, "collectionFieldExpression.all.useSensitiveContext", true);

        assertFieldInError(PROPERTY, "collectionFieldExpression.none.useSensitiveContext", false);

        //-----------------------------
        // valid bean with one entry but with a valid context
        //-----------------------------

        bean.setEntries(Arrays.asList(beanEntry0Bis));

        // beanEntry0Bis gives the same results as beanEntry0, so the string no longer decides the
        // outcome here.
        assertFieldInError(PROPERTY, "collectionFieldExpression.atLeastOne.useSensitiveContext", true);

        assertFieldInError(PROPERTY, "collectionFieldExpression.exactlyOne.useSensitiveContext", true);

        assertFieldInError(PROPERTY, "collectionFieldExpression.all.useSensitiveContext", true);

        assertFieldInError(PROPERTY, "collectionFieldExpression.none.useSensitiveContext", false);

        //-----------------------------
        // invalid bean with two entries but not valid without context
        //-----------------------------

        bean.setEntries(Arrays.asList(beanEntry0Bis, beanEntry0));

        // Mixing beanEntry0Bis with beanEntry0 still fails everything except none.
        assertFieldInError(PROPERTY, "collectionFieldExpression.atLeastOne.useSensitiveContext", true);

        assertFieldInError(PROPERTY, "collectionFieldExpression.exactlyOne.useSensitiveContext", true);

        assertFieldInError(PROPERTY, "collectionFieldExpression.all.useSensitiveContext", true);

        assertFieldInError(PROPERTY, "collectionFieldExpression.none.useSensitiveContext", false);

        //-----------------------------
        // invalid bean with two entries but not valid without context
        //-----------------------------

        bean.setEntries(Arrays.asList(beanEntry0, beanEntry1));

        // The list 0, 1 passes atLeastOne and all but fails exactlyOne. The reversed list 1, 0
        // below fails all three, so entry order matters.
        assertFieldInError(PROPERTY, "collectionFieldExpression.atLeastOne.useSensitiveContext", false);

        assertFieldInError(PROPERTY, "collectionFieldExpression.all.useSensitiveContext", false);

        assertFieldInError(PROPERTY, "collectionFieldExpression.exactlyOne.useSensitiveContext", true);

        assertFieldInError(PROPERTY, "collectionFieldExpression.none.useSensitiveContext", false);

        //-----------------------------
        // invalid bean with two entries but not valid without context
        //-----------------------------

        bean.setEntries(Arrays.asList(beanEntry1, beanEntry0));

        assertFieldInError(PROPERTY, "collectionFieldExpression.atLeastOne.useSensitiveContext", true);

        assertFieldInError(PROPERTY, "collectionFieldExpression.all.useSensitiveContext", true);

        assertFieldInError(PROPERTY, "collectionFieldExpression.exactlyOne.useSensitiveContext", true);

        assertFieldInError(PROPERTY, "collectionFieldExpression.none.useSensitiveContext", false);

        //-----------------------------
        // invalid bean with three entries but not valid without context
        //-----------------------------

        bean.setEntries(Arrays.asList(beanEntry0, beanEntry1, beanEntry3));

        // Extending to 0, 1, 3 keeps every check passing except none.
        assertFieldInError(PROPERTY, "collectionFieldExpression.atLeastOne.useSensitiveContext", false);

        assertFieldInError(PROPERTY, "collectionFieldExpression.all.useSensitiveContext", false);

        assertFieldInError(PROPERTY, "collectionFieldExpression.exactlyOne.useSensitiveContext", false);

        assertFieldInError(PROPERTY, "collectionFieldExpression.none.useSensitiveContext", true);

        //-----------------------------
        // invalid bean with four entries but not valid without context
        //-----------------------------

        bean.setEntries(Arrays.asList(beanEntry0, beanEntry1, beanEntry3, beanEntry5));

        // Appending 5 to 0, 1, 3 makes exactlyOne fail where it passed before.
        assertFieldInError(PROPERTY, "collectionFieldExpression.atLeastOne.useSensitiveContext", false);

        assertFieldInError(PROPERTY, "collectionFieldExpression.all.useSensitiveContext", false);

        assertFieldInError(PROPERTY, "collectionFieldExpression.exactlyOne.useSensitiveContext", true);

        assertFieldInError(PROPERTY, "collectionFieldExpression.none.useSensitiveContext", true);

        //-----------------------------
        // invalid bean with three entries but not valid without context
        //-----------------------------

        bean.setEntries(Arrays.asList(beanEntry0, beanEntry3, beanEntry1));

        // The same three entries as 0, 3, 1 fail all, yet atLeastOne and exactlyOne still pass.
        // Order alone changes the result.
        assertFieldInError(PROPERTY, "collectionFieldExpression.atLeastOne.useSensitiveContext", false);

        assertFieldInError(PROPERTY, "collectionFieldExpression.all.useSensitiveContext", true);

        assertFieldInError(PROPERTY, "collectionFieldExpression.exactlyOne.useSensitiveContext", false);

        assertFieldInError(PROPERTY, "collectionFieldExpression.none.useSensitiveContext", false);

    }

    @Test
    public void testValidatorWithContextAndFirst() throws Exception {

        assertNull(bean.getEntries());

        // Expected errors for useFirst: none for null, [0], [0Bis], [0,1], [0,1,3] and [0,1,3,5];
        // an error for [1], [1,0] and [0,3,1].
        String message = "collectionFieldExpression.all.useFirst";

        assertFieldInError(PROPERTY, message, false);

        //-----------------------------
        // valid bean with one entry but without context
        //-----------------------------

        bean.setEntries(Arrays.asList(beanEntry0));

        assertFieldInError(PROPERTY, message, false);
        
        //-----------------------------
        // valid bean with one entry with a valid first context
        //-----------------------------

        bean.setEntries(Arrays.asList(beanEntry0Bis));

        assertFieldInError(PROPERTY, message, false);

        //-----------------------------
        // invalid bean with one entry with a valid first context
        //-----------------------------

        bean.setEntries(Arrays.asList(beanEntry1));

        // Number 1 alone fails while 0 and 0Bis pass, so a list of only 1 reports here.
        assertFieldInError(PROPERTY, message, true);

        //-----------------------------
        // invalid bean with two entries but not valid first context
        //-----------------------------

        bean.setEntries(Arrays.asList(beanEntry0, beanEntry1));

        assertFieldInError(PROPERTY, message, false);

        //-----------------------------
        // invalid bean with two entries but not valid first context
        //-----------------------------

        bean.setEntries(Arrays.asList(beanEntry1, beanEntry0));

        // Putting 1 before 0 turns the passing list 0, 1 into an error.
        assertFieldInError(PROPERTY, message, true);

        //-----------------------------
        // invalid bean with three entries but not valid first context
        //-----------------------------

        bean.setEntries(Arrays.asList(beanEntry0, beanEntry1, beanEntry3));

        assertFieldInError(PROPERTY, message, false);

        //-----------------------------
        // invalid bean with four entries but not valid first context
        //-----------------------------

        bean.setEntries(Arrays.asList(beanEntry0, beanEntry1, beanEntry3, beanEntry5));

        assertFieldInError(PROPERTY, message, false);

        //-----------------------------
        // invalid bean with three entries but not valid first context
        //-----------------------------

        bean.setEntries(Arrays.asList(beanEntry0, beanEntry3, beanEntry1));

        // The list 0, 3, 1 fails although its first entry is 0, so more than the first entry takes
        // part.
        assertFieldInError(PROPERTY, message, true);

    }

    @Test
    public void testValidatorWithContextAndLast() throws Exception {

        assertNull(bean.getEntries());

        // Expected errors for useLast: none for null, [1], [0,1], [0,1,3], [1,3] and [0,1,3,5]; an
        // error for [0], [0Bis], [1,0] and [0,3,1].
        String message = "collectionFieldExpression.all.useLast";

        assertFieldInError(PROPERTY, message, false);

        //-----------------------------
        // valid bean with one entry but without context
        //-----------------------------

        bean.setEntries(Arrays.asList(beanEntry0));

        // A single entry numbered 0 fails here, the reverse of useFirst.
        assertFieldInError(PROPERTY, message, true);

        //-----------------------------
        // valid bean with one entry with a valid last context
        //-----------------------------

        bean.setEntries(Arrays.asList(beanEntry0Bis));

        assertFieldInError(PROPERTY, message, true);

        //-----------------------------
        // invalid bean with one entry with a valid last context
        //-----------------------------

        bean.setEntries(Arrays.asList(beanEntry1));

        // A single entry numbered 1 passes here, the reverse of useFirst.
        assertFieldInError(PROPERTY, message, false);

        //-----------------------------
        // invalid bean with two entries but not valid last context
        //-----------------------------

        bean.setEntries(Arrays.asList(beanEntry0, beanEntry1));

        assertFieldInError(PROPERTY, message, false);

        //-----------------------------
        // invalid bean with two entries but not valid last context
        //-----------------------------

        bean.setEntries(Arrays.asList(beanEntry1, beanEntry0));

        assertFieldInError(PROPERTY, message, true);

        //-----------------------------
        // invalid bean with three entries but not valid last context
        //-----------------------------

        bean.setEntries(Arrays.asList(beanEntry0, beanEntry1, beanEntry3));

        assertFieldInError(PROPERTY, message, false);

        //-----------------------------
        // invalid bean with two entries but not valid last context
        //-----------------------------

        bean.setEntries(Arrays.asList(beanEntry1, beanEntry3));

        // The list 1, 3 passes here but fails under useFirstAndLast.
        assertFieldInError(PROPERTY, message, false);

        //-----------------------------
        // invalid bean with four entries but not valid last context
        //-----------------------------

        bean.setEntries(Arrays.asList(beanEntry0, beanEntry1, beanEntry3, beanEntry5));

        assertFieldInError(PROPERTY, message, false);

        //-----------------------------
        // invalid bean with three entries but not valid last context
        //-----------------------------

        bean.setEntries(Arrays.asList(beanEntry0, beanEntry3, beanEntry1));

        // The list 0, 3, 1 ends in 1 yet fails, while 0, 1, 3 passes.
        assertFieldInError(PROPERTY, message, true);

    }

    @Test
    public void testValidatorWithContextAndFirstAndLast() throws Exception {

        assertNull(bean.getEntries());

        // Expected errors for useFirstAndLast: none for null, [0,1], [0,1,3] and [0,1,3,5]; an
        // error for [0], [0Bis], [1], [1,0], [1,3] and [0,3,1].
        String message = "collectionFieldExpression.all.useFirstAndLast";

        assertFieldInError(PROPERTY, message, false);

        //-----------------------------
        // valid bean with one entry but without context
        //-----------------------------

        bean.setEntries(Arrays.asList(beanEntry0));

        assertFieldInError(PROPERTY, message, true);

        //-----------------------------
        // valid bean with one entry with a valid first and last context
        //-----------------------------

        bean.setEntries(Arrays.asList(beanEntry0Bis));

        assertFieldInError(PROPERTY, message, true);

        //-----------------------------
        // invalid bean with one entry with a valid first and last context
        //-----------------------------

        bean.setEntries(Arrays.asList(beanEntry1));

        // A single entry fails whatever its number, since 0, 0Bis and 1 all report.
        assertFieldInError(PROPERTY, message, true);

        //-----------------------------
        // invalid bean with two entries but not valid first and last context
        //-----------------------------

        bean.setEntries(Arrays.asList(beanEntry0, beanEntry1));

        assertFieldInError(PROPERTY, message, false);

        //-----------------------------
        // invalid bean with two entries but not valid first and last context
        //-----------------------------

        bean.setEntries(Arrays.asList(beanEntry1, beanEntry0));

        assertFieldInError(PROPERTY, message, true);

        //-----------------------------
        // invalid bean with three entries but not valid first and last context
        //-----------------------------

        bean.setEntries(Arrays.asList(beanEntry0, beanEntry1, beanEntry3));

        assertFieldInError(PROPERTY, message, false);

        //-----------------------------
        // invalid bean with two entries but not valid first and last context
        //-----------------------------

        bean.setEntries(Arrays.asList(beanEntry1, beanEntry3));

        // The list 1, 3 reports here although useLast accepts it, so this check is not just the
        // union of useFirst and useLast failures.
        assertFieldInError(PROPERTY, message, true);

        //-----------------------------
        // invalid bean with four entries but not valid first and last context
        //-----------------------------

        bean.setEntries(Arrays.asList(beanEntry0, beanEntry1, beanEntry3, beanEntry5));

        assertFieldInError(PROPERTY, message, false);

        //-----------------------------
        // invalid bean with three entries but not valid first and last context
        //-----------------------------

        bean.setEntries(Arrays.asList(beanEntry0, beanEntry3, beanEntry1));

        // Same entries as the passing list 0, 1, 3, but the order 0, 3, 1 fails.
        assertFieldInError(PROPERTY, message, true);

    }
}
