package app.background;

public final class ClockHolder {
    public final C0.s_2 clock;

    public ClockHolder(C0.s_2 clock) {
        this.clock = clock;
    }
}
