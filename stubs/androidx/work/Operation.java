// Stand-in for WorkManager's Operation: the SUCCESS and FAILURE states an operation ends in.
package androidx.work;

public interface Operation {
    State.SUCCESS SUCCESS = new State.SUCCESS();

    abstract class State {
        public static final class SUCCESS extends State {
        }

        public static final class FAILURE extends State {
            /**
             * The exception is dropped, while WorkManager's FAILURE keeps it for getThrowable.
             */
            public FAILURE(Throwable exception) {
            }
        }
    }
}
