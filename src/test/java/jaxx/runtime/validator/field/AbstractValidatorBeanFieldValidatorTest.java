/*
 * Fixes the tested bean type to ValidatorBean for concrete field-validator tests.
 */
package jaxx.runtime.validator.field;

public abstract class AbstractValidatorBeanFieldValidatorTest extends AbstractFieldValidatorTest<ValidatorBean> {

    public AbstractValidatorBeanFieldValidatorTest() {
        super(ValidatorBean.class);
    }
}
