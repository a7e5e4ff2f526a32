package jaxx.runtime.validator;

import java.beans.PropertyChangeListener;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.TextProviderFactory;
import com.opensymphony.xwork2.ValidationAwareSupport;
import com.opensymphony.xwork2.config.ConfigurationManager;
import com.opensymphony.xwork2.config.providers.XWorkConfigurationProvider;
import com.opensymphony.xwork2.inject.Container;
import com.opensymphony.xwork2.util.ValueStack;
import com.opensymphony.xwork2.util.ValueStackFactory;
import com.opensymphony.xwork2.validator.ActionValidatorManager;
import com.opensymphony.xwork2.validator.DelegatingValidatorContext;
import com.opensymphony.xwork2.validator.FieldValidator;
import com.opensymphony.xwork2.validator.ValidationException;
import com.opensymphony.xwork2.validator.Validator;
import com.opensymphony.xwork2.validator.ValidatorContext;

/**
 * Validates a bean of type B against the XWork validation files of its type
 * ({@code <Bean>-validation.xml} and, for a context name, {@code <Bean>-<context>-validation.xml})
 * and keeps the errors of each field. The bean is validated when it is set and again on every
 * property change that it fires.
 */
public class BeanValidator<B> {

    protected final Class<B> beanClass;

    protected final String contextName;

    protected final ActionContext actionContext;

    protected final ActionValidatorManager validatorManager;

    protected final ValidationAwareSupport errors = new ValidationAwareSupport();

    protected final ValidatorContext validatorContext;

    protected final Map<String, BeanValidatorField<B>> fields = new LinkedHashMap<String, BeanValidatorField<B>>();

    /**
     * One listener instance for the life of the validator, so removePropertyChangeListener gets
     * the very object that addPropertyChangeListener got; a new lambda on each call would never be
     * removed.
     */
    protected final PropertyChangeListener listener = event -> validate();

    protected B bean;

    public BeanValidator(Class<B> beanClass, String contextName) {
        this.beanClass = beanClass;
        this.contextName = contextName;

        // XWork outside a web application: its container and a value stack are set up by hand
        ConfigurationManager configurationManager = new ConfigurationManager();
        configurationManager.addContainerProvider(new XWorkConfigurationProvider());
        Container container = configurationManager.getConfiguration().getContainer();
        ValueStack stack = container.getInstance(ValueStackFactory.class).createValueStack();
        stack.getContext().put(ActionContext.CONTAINER, container);
        actionContext = new ActionContext(stack.getContext());
        ActionContext.setContext(actionContext);

        // The manager registered as "no-annotations" is used, so the rules come from the
        // validation files alone.
        validatorManager = container.getInstance(ActionValidatorManager.class, "no-annotations");
        validatorContext = new DelegatingValidatorContext(errors,
                new TextProviderFactory().createInstance(beanClass, actionContext::getLocale),
                actionContext::getLocale);
        // Several validators on the same field share one field object, kept in the order the files
        // first name it.
        for (Validator validator : validatorManager.getValidators(beanClass, contextName)) {
            if (validator instanceof FieldValidator) {
                String fieldName = ((FieldValidator) validator).getFieldName();
                fields.putIfAbsent(fieldName, new BeanValidatorField<B>(fieldName));
            }
        }
    }

    /** The field that the validation files name fieldName, or null. */
    public BeanValidatorField<B> getField(String fieldName) {
        return fields.get(fieldName);
    }

    /** Stops listening to the previous bean, then listens to this one and validates it. */
    public void setBean(B bean) {
        // The old bean must be detached while this.bean still holds it, before it is replaced.
        if (this.bean != null) {
            invoke("removePropertyChangeListener");
        }
        this.bean = bean;
        if (bean != null) {
            invoke("addPropertyChangeListener");
        }
        validate();
    }

    /** Validates the bean and keeps each field's messages; with no bean, no field has errors. */
    protected void validate() {
        // Cleared first so messages of an earlier bean or state never survive; with a null bean
        // every field ends with null errors.
        errors.clearErrorsAndMessages();
        if (bean != null) {
            // ActionContext is held per thread; set again so a validation fired on another thread
            // still reads this validator's context and locale.
            ActionContext.setContext(actionContext);
            try {
                validatorManager.validate(bean, contextName, validatorContext);
            } catch (ValidationException e) {
                // Rethrown unchecked so setBean and the listener need no throws clause.
                throw new IllegalStateException("could not validate " + bean, e);
            }
        }
        Map<String, List<String>> fieldErrors = errors.getFieldErrors();
        for (BeanValidatorField<B> field : fields.values()) {
            // A field without errors gets null, not an empty list.
            field.setErrors(fieldErrors.get(field.getName()));
        }
    }

    protected void invoke(String methodName) {
        try {
            // The bean class must declare these public methods taking a PropertyChangeListener;
            // otherwise setBean throws IllegalArgumentException.
            beanClass.getMethod(methodName, PropertyChangeListener.class).invoke(bean, listener);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(beanClass + " has no public " + methodName, e);
        }
    }
}
