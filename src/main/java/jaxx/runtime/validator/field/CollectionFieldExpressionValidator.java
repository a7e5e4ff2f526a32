package jaxx.runtime.validator.field;

import java.util.Collection;

import com.opensymphony.xwork2.validator.ValidationException;
import com.opensymphony.xwork2.validator.validators.FieldExpressionValidator;

/**
 * Field validator {@code collectionFieldExpression}: evaluates the OGNL {@code expression} on each
 * entry of the collection held by the field (a null collection counts as empty) and reports the
 * field error when the {@code mode} is not met.
 * <p>
 * With {@code useSensitiveContext}, the expression reads a {@link WalkContext} (previous, current,
 * index, size) instead of the entry itself. {@code expressionForFirst} and
 * {@code expressionForLast} replace the expression on the first and the last entry; a single entry
 * must pass both.
 */
public class CollectionFieldExpressionValidator extends FieldExpressionValidator {

    public enum Mode {
        /** every entry matches (an empty collection passes) */
        ALL,
        /** one entry or more matches */
        AT_LEAST_ONE,
        /** exactly one entry matches */
        EXACTLY_ONE,
        /** no entry matches */
        NONE
    }

    /** What the expressions read with {@code useSensitiveContext}. */
    public static class WalkContext {

        protected final Object previous;

        protected final Object current;

        protected final int index;

        protected final int size;

        public WalkContext(Object previous, Object current, int index, int size) {
            this.previous = previous;
            this.current = current;
            this.index = index;
            this.size = size;
        }

        public Object getPrevious() {
            return previous;
        }

        public Object getCurrent() {
            return current;
        }

        public int getIndex() {
            return index;
        }

        public int getSize() {
            return size;
        }
    }

    protected Mode mode;

    protected boolean useSensitiveContext;

    protected String expressionForFirst;

    protected String expressionForLast;

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setUseSensitiveContext(boolean useSensitiveContext) {
        this.useSensitiveContext = useSensitiveContext;
    }

    public void setExpressionForFirst(String expressionForFirst) {
        this.expressionForFirst = expressionForFirst;
    }

    public void setExpressionForLast(String expressionForLast) {
        this.expressionForLast = expressionForLast;
    }

    @Override
    public void validate(Object object) throws ValidationException {
        String fieldName = getFieldName();
        // The field must hold a Collection or null; any other value makes the cast throw
        // ClassCastException.
        Collection<?> collection = (Collection<?>) getFieldValue(fieldName, object);
        // Size is known before the walk so that index == size - 1 marks the last entry.
        int size = collection == null ? 0 : collection.size();
        int matches = 0;
        if (collection != null) {
            int index = 0;
            Object previous = null;
            for (Object entry : collection) {
                // Previous is null on the first entry.
                Object context = useSensitiveContext ? new WalkContext(previous, entry, index, size) : entry;
                // With size 3, entry 0 uses expressionForFirst, entry 2 expressionForLast, entry 1
                // the expression; with size 1 entry 0 must pass both and the expression is not
                // used.
                String first = index == 0 ? expressionForFirst : null;
                String last = index == size - 1 ? expressionForLast : null;
                boolean match = first == null && last == null ? matches(getExpression(), context)
                        : (first == null || matches(first, context)) && (last == null || matches(last, context));
                if (match) {
                    matches++;
                }
                previous = entry;
                index++;
            }
        }
        boolean valid;
        // Mode must be set: a null mode makes the switch throw NullPointerException.
        switch (mode) {
            case ALL:
                // An empty or null collection gives 0 matches: ALL and NONE pass, AT_LEAST_ONE and
                // EXACTLY_ONE fail.
                valid = matches == size;
                break;
            case AT_LEAST_ONE:
                valid = matches > 0;
                break;
            case EXACTLY_ONE:
                valid = matches == 1;
                break;
            // Only NONE reaches this branch.
            default:
                valid = matches == 0;
        }
        if (!valid) {
            addFieldError(fieldName, object);
        }
    }

    /** True when the expression gives true on the context; anything else, a failure included, is no match. */
    protected boolean matches(String expression, Object context) throws ValidationException {
        try {
            // A null or non-Boolean result counts as no match.
            return Boolean.TRUE.equals(getFieldValue(expression, context));
        } catch (ValidationException e) {
            throw e;
        } catch (Exception e) {
            log.warn("Could not evaluate " + expression + " on " + context + ": " + e);
            return false;
        }
    }
}
