// Stand-in for the Controllable mod's ButtonBinding (not its code): a gamepad button's held state.
package com.mrcrayfish.controllable.client.binding;

public class ButtonBinding {
    private boolean buttonDown;

    public boolean isButtonDown() { return buttonDown; }

    /** Host side: the gamepad presses or releases the button. */
    public void setButtonDown(boolean buttonDown) { this.buttonDown = buttonDown; }
}
