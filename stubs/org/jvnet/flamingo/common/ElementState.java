/*
 * Stand-in for the old Flamingo component library (org.jvnet.flamingo.common.ElementState),
 * which no registry serves: the display state of a command button. MEDIUM shows the icon with
 * the text beside it.
 */
package org.jvnet.flamingo.common;

public enum ElementState {
    MEDIUM
}
