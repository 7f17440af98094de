/*
 * Splits an integer into one boolean per bit for its low twelve bits; higher bits are kept only in
 * flags.
 */
package health.codes;

public final class FlagSet {
   public final int flags;
   public final boolean bit0Set;
   public final boolean bit1Set;
   public final boolean bit2Set;
   public final boolean bit3Set;
   public final boolean bit4Set;
   public final boolean bit5Set;
   public final boolean bit6Set;
   public final boolean bit7Set;
   public final boolean bit8Set;
   public final boolean bit9Set;
   public final boolean bit10Set;
   public final boolean bit11Set;

   public FlagSet(int flags) {
      this.flags = flags;
      // Each field masks one power of two. For example, flags 5 (binary 101) sets bit0Set and
      // bit2Set and leaves the rest false, while 4096 sets no boolean at all.
      this.bit0Set = (flags & 1) != 0;
      this.bit1Set = (flags & 2) != 0;
      this.bit2Set = (flags & 4) != 0;
      this.bit3Set = (flags & 8) != 0;
      this.bit4Set = (flags & 16) != 0;
      this.bit5Set = (flags & 32) != 0;
      this.bit6Set = (flags & 64) != 0;
      this.bit7Set = (flags & 128) != 0;
      this.bit8Set = (flags & 256) != 0;
      this.bit9Set = (flags & 512) != 0;
      this.bit10Set = (flags & 1024) != 0;
      this.bit11Set = (flags & 2048) != 0;
   }
}
