package app.core;

public final class Sentinel {
    public Sentinel() {
        super();
    }

    /**
     * Every Sentinel instance equals every other, which matches the constant hash code below.
     */
    @Override
    public final boolean equals(final Object o) {
        return this == o || ((o != null)
            && (Sentinel.class == o.getClass()));
    }

    @Override
    public final int hashCode() {
        return (-181093864 + (int) 104857600L) * 31;
    }

    @Override
    public final String toString() {
        return "Sentinel";
    }
}
