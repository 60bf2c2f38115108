// Stand-in for me.panavtec.wizard.Wizard (the wizard library, which no registry serves): steps
// through the fragments of its pages in the container the caller names, one back stack entry per
// step forward, with the animations it is given.
package me.panavtec.wizard;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class Wizard {

    private final FragmentActivity activity;
    private final WizardPage[] pages;
    private final int containerId;
    private final int enterAnimation;
    private final int exitAnimation;
    private final int popEnterAnimation;
    private final int popExitAnimation;
    private int currentIndex = 0;

    private Wizard(Builder builder) {
        activity = builder.activity;
        pages = builder.pages;
        containerId = builder.containerId;
        enterAnimation = builder.enterAnimation;
        exitAnimation = builder.exitAnimation;
        popEnterAnimation = builder.popEnterAnimation;
        popExitAnimation = builder.popExitAnimation;
    }

    /**
     * Shows the first page. After the activity is recreated the restored fragments stay and the
     * position is taken from the back stack.
     */
    public void init() {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        currentIndex = fragmentManager.getBackStackEntryCount();
        if (fragmentManager.findFragmentById(containerId) == null && pages.length > 0) {
            fragmentManager.beginTransaction()
                    .replace(containerId, pages[0].createFragment())
                    .commit();
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Shows the next page; on the last page nothing happens.
     */
    public void navigateNext() {
        if (currentIndex >= pages.length - 1) {
            return;
        }
        currentIndex++;
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(enterAnimation, exitAnimation, popEnterAnimation, popExitAnimation);
        transaction.replace(containerId, pages[currentIndex].createFragment());
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Goes back one page; on the first page nothing happens.
     */
    public void navigatePrevious() {
        if (currentIndex == 0) {
            return;
        }
        currentIndex--;
        activity.getSupportFragmentManager().popBackStack();
    }

    public void returnToFirst() {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        currentIndex = 0;
    }

    /**
     * Returns true when the activity should handle back itself, that is on the first page.
     * Elsewhere back goes to the previous page if the current page allows it, and is used up.
     */
    public boolean onBackPressed() {
        if (currentIndex == 0) {
            return true;
        }
        if (pages[currentIndex].allowsBackNavigation()) {
            navigatePrevious();
        }
        return false;
    }

    public static class Builder {

        private final FragmentActivity activity;
        private final WizardPage[] pages;
        private int containerId;
        private int enterAnimation;
        private int exitAnimation;
        private int popEnterAnimation;
        private int popExitAnimation;

        public Builder(FragmentActivity activity, WizardPage... pages) {
            this.activity = activity;
            this.pages = pages;
        }

        public Builder containerId(int containerId) {
            this.containerId = containerId;
            return this;
        }

        public Builder enterAnimation(int enterAnimation) {
            this.enterAnimation = enterAnimation;
            return this;
        }

        public Builder exitAnimation(int exitAnimation) {
            this.exitAnimation = exitAnimation;
            return this;
        }

        public Builder popEnterAnimation(int popEnterAnimation) {
            this.popEnterAnimation = popEnterAnimation;
            return this;
        }

        public Builder popExitAnimation(int popExitAnimation) {
            this.popExitAnimation = popExitAnimation;
            return this;
        }

        public Wizard build() {
            return new Wizard(this);
        }
    }
}
