/*
 * Records token counts for one AI call and checks them when built: every count must be zero or
 * more and the total must cover prompt plus completion. Equality, hashing and the string form
 * cover all three counts.
 */
package app.quamemex.keyboard.ai;


public final class AiUsage {
    public final int promptTokens;
    public final int completionTokens;
    public final int totalTokens;

    /**
     * Each failing check throws IllegalArgumentException with one shared message, so callers
     * cannot tell which rule broke from the message alone.
     */
    public AiUsage(int promptTokens, int completionTokens, int totalTokens) {
        boolean isTrue = true;
        this.promptTokens = promptTokens;
        this.completionTokens = completionTokens;
        this.totalTokens = totalTokens;
        boolean promptValid = promptTokens >= 0;
        if (!promptValid) {
            throw new IllegalArgumentException("Failed requirement.");
        }

        boolean completionValid = completionTokens >= 0;
        if (!completionValid) {
            throw new IllegalArgumentException("Failed requirement.");
        }

        boolean totalValid = totalTokens >= 0;
        if (!totalValid) {
            throw new IllegalArgumentException("Failed requirement.");
        }

        // The total may exceed the sum but not fall short: prompt 10 and completion 5 pass with
        // total 15 or 20 and throw with total 14.
        int partsSum = promptTokens + completionTokens;
        if (totalTokens < partsSum) {
            isTrue = false;
        }

        if (!isTrue) {
            throw new IllegalArgumentException("Failed requirement.");
        }
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof AiUsage)) {
            return false;
        } else {
            AiUsage that = (AiUsage)other;
            if (this.promptTokens != that.promptTokens) {
                return false;
            } else if (this.completionTokens != that.completionTokens) {
                return false;
            } else {
                return this.totalTokens == that.totalTokens;
            }
        }
    }

    public int hashCode() {
        // Combines the counts with the factor 31 in field order, matching the fields equals
        // compares.
        int result = Integer.hashCode(this.promptTokens);
        result = result * 31 + Integer.hashCode(this.completionTokens);
        result = result * 31 + Integer.hashCode(this.totalTokens);
        return result;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("AiUsage(");
        builder.append("promptTokens=" + this.promptTokens);
        builder.append(", completionTokens=" + this.completionTokens);
        builder.append(", totalTokens=" + this.totalTokens);
        builder.append(")");
        return builder.toString();
    }
}
