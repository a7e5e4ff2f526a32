/*
 * Test bean whose one property, entries, fires an "entries" change through its
 * PropertyChangeSupport. BeanValidator finds the public add and remove listener methods by
 * reflection to attach and detach itself. The test reads support directly, from the same package,
 * to count listeners.
 */
package jaxx.runtime.validator.field;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;

/** The bean of the collection field tests; its rules are in ValidatorBean-validation.xml. */
public class ValidatorBean {

    protected final PropertyChangeSupport support = new PropertyChangeSupport(this);

    protected List<ValidatorBeanEntry> entries;

    public List<ValidatorBeanEntry> getEntries() {
        return entries;
    }

    public void setEntries(List<ValidatorBeanEntry> entries) {
        // PropertyChangeSupport fires nothing when the old and new values are equal and non-null,
        // so setting an equal list causes no revalidation.
        List<ValidatorBeanEntry> old = this.entries;
        this.entries = entries;
        support.firePropertyChange("entries", old, entries);
    }

    /**
     * Must stay public and take a PropertyChangeListener, because BeanValidator.invoke looks it up
     * with getMethod and throws IllegalArgumentException if it is missing.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

    public static class ValidatorBeanEntry {

        protected final int intValue;

        protected final String stringValue;

        public ValidatorBeanEntry(int intValue, String stringValue) {
            this.intValue = intValue;
            this.stringValue = stringValue;
        }

        public int getIntValue() {
            return intValue;
        }

        public String getStringValue() {
            return stringValue;
        }
    }
}
