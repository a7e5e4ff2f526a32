/*
 * Builds a BeanValidator for ValidatorBean under the "strict" context, attaches a bean, changes
 * its entries so that the listener revalidates, and reads the messages kept for the "entries"
 * field. It then detaches the bean and checks that the errors are cleared, the listener is removed
 * and later changes no longer revalidate.
 */
package jaxx.runtime.validator.field;

import java.util.Arrays;

import jaxx.runtime.validator.BeanValidator;
import jaxx.runtime.validator.BeanValidatorField;
import jaxx.runtime.validator.field.ValidatorBean.ValidatorBeanEntry;

import org.junit.Assert;
import org.junit.Test;

public class BeanValidatorTest extends Assert {

    @Test
    public void testContextRulesAndDetach() {
        BeanValidator<ValidatorBean> validator = new BeanValidator<ValidatorBean>(ValidatorBean.class, "strict");
        ValidatorBean bean = new ValidatorBean();
        validator.setBean(bean);
        // This setter fires a property change that the listener added by setBean turns into
        // validate(), so the messages below come from this one-entry list.
        bean.setEntries(Arrays.asList(new ValidatorBeanEntry(0, "stringValue")));

        // the class's file and the context's file both report on the same field; an expression
        // that cannot be evaluated counts as no match
        BeanValidatorField<ValidatorBean> field = validator.getField("entries");
        assertTrue(field.getErrors().contains("collectionFieldExpression.none"));
        assertTrue(field.getErrors().contains("strict.allMissing"));
        assertNull(validator.getField("unknown"));

        // Removes the listener by reflection, then validates with no bean, which clears every
        // field's errors.
        validator.setBean(null);
        assertTrue(field.getErrors() == null || field.getErrors().isEmpty());
        assertEquals(0, bean.support.getPropertyChangeListeners().length);
        // No listener is left, so this change triggers no validation and the errors stay cleared.
        bean.setEntries(Arrays.asList(new ValidatorBeanEntry(5, "other")));
        assertTrue(field.getErrors() == null || field.getErrors().isEmpty());
    }
}
