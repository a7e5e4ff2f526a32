/*
 * Base for JUnit tests that check which error keys a BeanValidator reports on named fields of a
 * bean. Before each test a fresh bean is created and attached to a validator that is built once
 * and kept in a static cache; after each test the bean is detached, and after the class the cache
 * is cleared. Subclasses implement testValidator, change the bean and call assertFieldInError.
 */
package jaxx.runtime.validator.field;

import java.io.File;

import jaxx.runtime.validator.BeanValidator;
import jaxx.runtime.validator.BeanValidatorField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;

public abstract class AbstractFieldValidatorTest<B> extends Assert {

    private static final Log log = LogFactory.getLog(AbstractFieldValidatorTest.class);

    protected static BeanValidator<?> cacheValidator;

    protected static File basedir;

    protected final Class<B> type;

    protected BeanValidator<B> validator;

    protected B bean;

    public AbstractFieldValidatorTest(Class<B> type) {
        this.type = type;
    }

    abstract public void testValidator() throws Exception;

    @Before
    public void setUp() throws Exception {

        log.debug("start test " + getClass().getSimpleName());

        // Needs an accessible no-arg constructor on type; any reflection failure propagates and
        // fails setUp.
        bean = type.newInstance();

        // Only the first test builds a validator; later tests reuse it, relying on afterclass to
        // reset the cache so its type matches.
        if (cacheValidator == null) {
            validator = new BeanValidator<B>(type,null);
            cacheValidator = validator;
        } else {
            validator = (BeanValidator<B>) cacheValidator;
        }
        validator.setBean(bean);
    }

    @After
    public void tearDown() {
        validator.setBean(null);
    }

    @AfterClass
    public static void afterclass() throws Exception {
        cacheValidator = null;
    }

    @BeforeClass
    public static void initValidator() throws Exception {
        // Uses the basedir environment variable, else the current working directory.
        String b = System.getenv("basedir");
        if (b==null) {
            b = new File("").getAbsolutePath();
        }
        basedir = new File(b);
    }

    /**
     * Passes when required is true and error is among the field's errors, or required is false and
     * it is absent; a null field or null error list counts as absent.
     */
    protected void assertFieldInError(String fieldName,
                                      String error,
                                      boolean required) {
        BeanValidatorField<B> field = validator.getField(fieldName);
        if (field != null && field.getErrors()!=null) {
            for (String o : field.getErrors()) {
                if (o.equals(error)) {
                    assertTrue("error "+error+" should not exist but was found.", required);
                    return;
                }
            }
        }
        assertFalse("error "+error+" should exist but was not found.", required);
    }
}
