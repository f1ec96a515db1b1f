/*
 * Lists the performance profiles in an options subscreen and switches to one after a confirmation.
 * init reads the active profile and the profile list from the game directory and adds one button
 * per profile to a scrolling ProfileList, marking the active one with a translation key and adding
 * the description as a tooltip when there is one. Clicking opens a ConfirmScreen. Yes saves the
 * choice through Profiles.select and closes the game; no, or a failed save, returns to this
 * screen. Each list entry wraps one button and moves it to its row's top every frame.
 */
package dev.pellatec.lunchtimefixes.client;

import dev.pellatec.lunchtimefixes.LunchtimeFixes;
import dev.pellatec.lunchtimefixes.profile.Profile;
import dev.pellatec.lunchtimefixes.profile.Profiles;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.OptionsSubScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * The performance profile picker in the options, one button per profile.
 */
public class ProfileScreen extends OptionsSubScreen {
    private static final Component TITLE = Component.m_237115_("lunchtimefixes.profile.title");
    private static final Component CONFIRM_MESSAGE = Component.m_237115_("lunchtimefixes.profile.confirm.message");
    private static final Component CLOSE_GAME = Component.m_237115_("lunchtimefixes.profile.confirm.close");

    private ProfileList list;

    public ProfileScreen(Screen lastScreen, Options options) {
        super(lastScreen, options, TITLE);
    }

    @Override
    protected void m_7856_() {
        // The list fills the space between y 32 and 32 pixels above the bottom, leaving room for
        // the title and the Done button.
        list = new ProfileList(f_96541_, f_96543_, f_96544_, 32, f_96544_ - 32);
        Path gameDir = FMLPaths.GAMEDIR.get();
        String active = Profiles.active(gameDir);
        for (Profile profile : Profiles.list(gameDir)) {
            // Compared by id, so the label stays right even when two profiles share a display
            // name.
            boolean current = profile.id().equals(active);
            Component name = Component.m_237113_(profile.name());
            Button button = Button.m_253074_(
                            current ? Component.m_237110_("lunchtimefixes.profile.current", name) : name,
                            b -> confirm(profile))
                    .m_252987_(f_96543_ / 2 - 155, 0, 310, 20).m_253136_();
            if (!profile.description().isEmpty()) {
                button.m_257544_(Tooltip.m_257550_(Component.m_237113_(profile.description())));
            }
            list.add(button);
        }
        m_7787_(list);
        // Done sits 27 pixels above the bottom, inside the 32-pixel strip below the list.
        m_142416_(Button.m_253074_(CommonComponents.f_130655_, b -> m_7379_())
                .m_252987_(f_96543_ / 2 - 100, f_96544_ - 27, 200, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Drawn in order: background, list, title, then the screen's own widgets on top.
        m_280273_(guiGraphics);
        list.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 20, 0xFFFFFF);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    /** Switching profile closes the game, so ask first. */
    private void confirm(Profile profile) {
        f_96541_.m_91152_(new ConfirmScreen(confirmed -> {
            if (confirmed) {
                switchTo(profile);
            } else {
                f_96541_.m_91152_(this);
            }
        }, Component.m_237110_("lunchtimefixes.profile.confirm.title", profile.name()),
                CONFIRM_MESSAGE, CLOSE_GAME, CommonComponents.f_130656_));
    }

    private void switchTo(Profile profile) {
        try {
            // The game closes only if saving the choice succeeds; an IOException is logged and
            // brings this screen back.
            Profiles.select(FMLPaths.GAMEDIR.get(), profile.id());
        } catch (IOException e) {
            LunchtimeFixes.LOGGER.error("Couldn't save the performance profile choice", e);
            f_96541_.m_91152_(this);
            return;
        }
        f_96541_.m_91395_();
    }

    static class ProfileList extends ContainerObjectSelectionList<ProfileList.Entry> {
        ProfileList(Minecraft minecraft, int width, int height, int y0, int y1) {
            // Each row is 25 pixels high, leaving a 5-pixel gap under each 20-pixel button.
            super(minecraft, width, height, y0, y1, 25);
            this.f_93394_ = false;
        }

        void add(Button button) {
            m_7085_(new ProfileList.Entry(button));
        }

        @Override
        public int m_5759_() {
            // Wide enough for the 310-pixel profile buttons.
            return 400;
        }

        @Override
        protected int m_5756_() {
            // Moves the superclass value 32 pixels further right.
            return super.m_5756_() + 32;
        }

        static class Entry extends ContainerObjectSelectionList.Entry<ProfileList.Entry> {
            private final Button button;

            Entry(Button button) {
                this.button = button;
            }

            @Override
            public void m_6311_(GuiGraphics guiGraphics, int index, int top, int left, int width, int height,
                               int mouseX, int mouseY, boolean hovering, float partialTick) {
                // Only y changes per frame; x was fixed when the button was built.
                button.m_253211_(top);
                button.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
            }

            @Override
            public List<? extends GuiEventListener> m_6702_() {
                // Returning the button as a child lets clicks and keyboard focus reach it through
                // the list.
                return List.of(button);
            }

            @Override
            public List<? extends NarratableEntry> m_142437_() {
                return List.of(button);
            }
        }
    }
}
