// Stand-in for AndroidX's ActivityResultContract: what a launcher asks for (I) and what comes back (O).
package androidx.activity.result.contract;

/**
 * Declares no createIntent or parseResult, unlike AndroidX's contract.
 */
public abstract class ActivityResultContract<I, O> {
}
