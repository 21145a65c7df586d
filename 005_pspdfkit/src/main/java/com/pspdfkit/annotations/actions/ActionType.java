package com.pspdfkit.annotations.actions;

/**
 * Defines annotation {@link Action} type.
 */
public enum ActionType {
    /**
     * @see URIAction
     */
    URI,

    /**
     * @see GoToAction
     */
    GOTO,

    /**
     * Has no matching Action subclass among the types shown here; unlike URI and GOTO it carries
     * no see-reference.
     */
    NAMED
}
