// Stand-in for the Controllable mod's ButtonBindings (not its code): the three bindings XP Boots reads.
package com.mrcrayfish.controllable.client.binding;

public final class ButtonBindings {
    private ButtonBindings() {}

    public static final ButtonBinding JUMP = new ButtonBinding();
    public static final ButtonBinding SPRINT = new ButtonBinding();
    public static final ButtonBinding SNEAK = new ButtonBinding();
}
