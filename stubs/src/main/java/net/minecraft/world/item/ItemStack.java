// Stand-in for Minecraft's net.minecraft.world.item.ItemStack: an item, a count and a tag.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

import org.jetbrains.annotations.Nullable;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.f_41852_, 0);

    private final Item item;
    /**
     * The count is fixed for the stack's life here. Minecraft's stacks change their count through
     * setCount, grow and shrink.
     */
    private final int count;
    @Nullable
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item.m_5456_();
        this.count = count;
    }

    public static ItemStack of(CompoundTag tag) {
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("id"));
        ItemStack stack = new ItemStack(id == null ? Items.f_41852_ : BuiltInRegistries.f_257033_.m_7745_(id), tag.m_128445_("Count"));
        if (tag.m_128425_("tag", 10)) stack.tag = tag.m_128469_("tag").m_6426_();
        return stack;
    }

    public static ItemStack m_41712_(CompoundTag tag) {
        return of(tag);
    }

    public Item getItem() {
        return item;
    }

    @Nullable
    public CompoundTag getTag() {
        return tag;
    }

    public boolean m_41619_() {
        return item == Items.f_41852_ || count <= 0;
    }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public CompoundTag save(CompoundTag out) {
        out.m_128359_("id", String.valueOf(BuiltInRegistries.f_257033_.m_7981_(item)));
        out.m_128344_("Count", (byte) count);
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        return out;
    }

    @Override
    public String toString() {
        return count + " " + BuiltInRegistries.f_257033_.m_7981_(item) + (tag == null ? "" : " " + tag);
    }
}
