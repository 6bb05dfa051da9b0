/*
 * Part of the stand-in for the L2FProd property sheet: the default editors by value type, built on
 * AbstractPropertyEditor and ConverterRegistry from l2fprod-common-shared. Text editors take their
 * value when the table ends the edit (Enter, or focus lost); text that does not convert to the
 * type leaves the value as it was. The check box editor ends the edit as soon as it is clicked.
 */
package com.l2fprod.common.propertysheet;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditor;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JTextField;

import com.l2fprod.common.beans.editor.AbstractPropertyEditor;
import com.l2fprod.common.util.converter.ConverterRegistry;

class DefaultEditors {

    private DefaultEditors() {
    }

    static PropertyEditor createEditor(Class type) {
        Class wrapper = wrapperOf(type);
        if (wrapper == String.class) {
            return new StringEditor();
        }
        if (Number.class.isAssignableFrom(wrapper)) {
            return new NumberEditor(wrapper);
        }
        if (wrapper == Boolean.class) {
            return new BooleanEditor();
        }
        if (wrapper == Font.class) {
            return new FontEditor();
        }
        return null;
    }

    static Class wrapperOf(Class type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        } else if (type == long.class) {
            return Long.class;
        } else if (type == float.class) {
            return Float.class;
        } else if (type == double.class) {
            return Double.class;
        } else if (type == short.class) {
            return Short.class;
        } else if (type == byte.class) {
            return Byte.class;
        } else if (type == boolean.class) {
            return Boolean.class;
        }
        return type;
    }

    /** "Family-STYLE-size", the form Font.decode reads. */
    static String fontToText(Font font) {
        String style = font.isBold() ? (font.isItalic() ? "BOLDITALIC" : "BOLD") : (font.isItalic() ? "ITALIC" : "PLAIN");
        return font.getFamily() + "-" + style + "-" + font.getSize();
    }

    /** A text field editor; subclasses turn the text into the value. */
    private abstract static class TextEditor extends AbstractPropertyEditor {

        protected final JTextField field = new JTextField();
        protected Object value;

        TextEditor() {
            field.setBorder(BorderFactory.createEmptyBorder());
            editor = field;
        }

        protected abstract Object parse(String text) throws Exception;

        protected String format(Object value) {
            return value == null ? "" : value.toString();
        }

        @Override
        public Object getValue() {
            try {
                return parse(field.getText());
            } catch (Exception e) {
                return value;
            }
        }

        @Override
        public void setValue(Object value) {
            this.value = value;
            field.setText(format(value));
        }
    }

    private static class StringEditor extends TextEditor {

        @Override
        protected Object parse(String text) {
            return text;
        }
    }

    private static class NumberEditor extends TextEditor {

        private final Class type;

        NumberEditor(Class type) {
            this.type = type;
        }

        @Override
        protected Object parse(String text) {
            return ConverterRegistry.instance().convert(type, text.trim());
        }
    }

    private static class FontEditor extends TextEditor {

        @Override
        protected Object parse(String text) {
            return Font.decode(text.trim());
        }

        @Override
        protected String format(Object value) {
            return value == null ? "" : fontToText((Font) value);
        }
    }

    private static class BooleanEditor extends AbstractPropertyEditor {

        private final JCheckBox checkBox = new JCheckBox();

        BooleanEditor() {
            checkBox.setOpaque(false);
            checkBox.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    firePropertyChange(Boolean.valueOf(!checkBox.isSelected()), Boolean.valueOf(checkBox.isSelected()));
                }
            });
            editor = checkBox;
        }

        @Override
        public Object getValue() {
            return Boolean.valueOf(checkBox.isSelected());
        }

        @Override
        public void setValue(Object value) {
            checkBox.setSelected(Boolean.TRUE.equals(value));
        }
    }
}
