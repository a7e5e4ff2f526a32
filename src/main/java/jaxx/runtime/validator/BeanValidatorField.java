package jaxx.runtime.validator;

import java.util.List;

/**
 * One field of a bean of type B that the validation files name, with the error messages of its
 * last validation.
 */
public class BeanValidatorField<B> {

    protected final String name;

    /**
     * Replaced as a whole on each validation, never merged with the previous messages.
     */
    protected List<String> errors;

    public BeanValidatorField(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The messages of the last validation, null or empty when there are none. */
    public List<String> getErrors() {
        return errors;
    }

    /**
     * The list is kept as given, so it belongs to the last validation's results.
     */
    protected void setErrors(List<String> errors) {
        this.errors = errors;
    }
}
