// Stand-in for Minecraft's net.minecraft.client.main.Main (stubs/minecraft): starts the stand-in game as Forge and the
// game would, with no renderer and no world generation. It finds the mod through META-INF/mods.toml, constructs its @Mod
// class, registers its @Mod.EventBusSubscriber classes, fires registration, loads the common config, fires common and
// client setup, starts a server with one overworld and a player named Player at 0 64 0, fires ServerStartedEvent, and
// then takes one player action a line from standard input (see README.md for the verbs).
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.authlib.GameProfile;

import org.lwjgl.glfw.GLFW;

import net.minecraft.ResourceLocationException;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.locale.Language;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class Main {
    private static Main instance;

    private final Minecraft minecraft = Minecraft.m_91087_();
    private final String modId;
    private final Object modInstance;
    private MinecraftServer server;
    private ServerPlayer player;
    private int mouseX;
    private int mouseY;

    private Main(String modId, Object modInstance) {
        this.modId = modId;
        this.modInstance = modInstance;
    }

    public static void main(String[] args) throws IOException {
        // The arguments are ignored, unlike Minecraft's Main, which parses launch options from
        // them and opens the game window; here the game is driven by lines read from standard
        // input until it ends or a quit line arrives.
        Main game = boot(System.out);
        game.startServer(new CompoundTag(), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            String output = game.perform(line);
            if (!output.isEmpty()) System.out.print(output);
            if (line.equals("quit")) break;
        }
        System.exit(0);
    }

    public Object getModInstance() {
        return modInstance;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    /** Loads the mod, once for the process, as Forge's mod loading does. */
    public static synchronized Main boot(PrintStream out) {
        if (instance != null) return instance;
        Bootstrap.bootStrap();
        URL modsToml = Main.class.getResource("/META-INF/mods.toml");
        if (modsToml == null) throw new IllegalStateException("No META-INF/mods.toml on the class path");
        String modId;
        try (var reader = new InputStreamReader(modsToml.openStream(), StandardCharsets.UTF_8)) {
            Config toml = new TomlParser().parse(reader);
            List<Config> mods = toml.get("mods");
            // Only the first mods entry is loaded, where Forge loads every mod a mods.toml lists.
            modId = mods.get(0).get("modId");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Language.getInstance().loadNamespace(modId);

        Class<?> modClass = null;
        List<Class<?>> subscribers = new ArrayList<>();
        for (Class<?> type : scanClasses(modsToml)) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) modClass = type;
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && (subscriber.modid().isEmpty() || subscriber.modid().equals(modId))
                    && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                subscribers.add(type);
            }
        }
        if (modClass == null) throw new IllegalStateException("No @Mod(\"" + modId + "\") class found");

        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        Object modInstance;
        try {
            modInstance = modClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not construct " + modClass.getName(), e);
        }
        for (Class<?> subscriber : subscribers) {
            Mod.EventBusSubscriber annotation = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
            (annotation.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(subscriber);
        }
        out.println("Loaded mod " + modId + " (" + modClass.getName() + ")");

        for (ForgeRegistry<?> registry : List.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS,
                ForgeRegistries.BLOCK_ENTITY_TYPES, ForgeRegistries.MENU_TYPES, ForgeRegistries.CREATIVE_MODE_TABS)) {
            // RegisterEvent is posted for these five registries only, in this order; Forge posts
            // it for every registry, so handlers for any other registry never run here.
            modBus.post(new RegisterEvent(registry));
        }
        for (Map.Entry<ForgeConfigSpec, ModConfig.Type> config : ModLoadingContext.get().getConfigs().entrySet()) {
            // Every registered config, server ones included, is read here from
            // config/modid-type.toml, whereas Forge reads server configs from the world's
            // serverconfig folder when a server starts.
            Path file = Path.of("config", modId + "-" + config.getValue().name().toLowerCase() + ".toml");
            config.getKey().load(file);
            out.println("Config " + file);
        }
        FMLCommonSetupEvent commonSetup = new FMLCommonSetupEvent();
        modBus.post(commonSetup);
        commonSetup.runEnqueuedWork();
        FMLClientSetupEvent clientSetup = new FMLClientSetupEvent();
        modBus.post(clientSetup);
        clientSetup.runEnqueuedWork();

        for (CreativeModeTab tab : ForgeRegistries.CREATIVE_MODE_TABS.getValues()) {
            List<String> names = new ArrayList<>();
            for (ItemStack stack : tab.buildDisplayItems()) names.add(stack.m_41786_().getString());
            out.println("Creative tab " + tab.m_40786_().getString() + ": " + String.join(", ", names));
        }
        instance = new Main(modId, modInstance);
        return instance;
    }

    /** The classes beside META-INF/mods.toml, loaded without initialising them. */
    private static List<Class<?>> scanClasses(URL modsToml) {
        List<String> names = new ArrayList<>();
        try {
            URI uri = modsToml.toURI();
            if (uri.getScheme().equals("file")) {
                Path root = Path.of(uri).getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    files.filter(p -> p.toString().endsWith(".class")).forEach(p ->
                            names.add(root.relativize(p).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "")));
                }
            } else {
                String jar = uri.getSchemeSpecificPart().substring("file:".length(), uri.getSchemeSpecificPart().indexOf("!"));
                try (var zip = new java.util.zip.ZipFile(jar)) {
                    zip.stream().filter(e -> e.getName().endsWith(".class"))
                            .forEach(e -> names.add(e.getName().replace('/', '.').replaceAll("\\.class$", "")));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not scan the mod's classes", e);
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            try {
                classes.add(Class.forName(name, false, Main.class.getClassLoader()));
            } catch (Throwable ignored) {
                // A class that cannot be loaded here is not a mod or subscriber class.
            }
        }
        return classes;
    }

    /** Starts a server from saved world NBT (empty for a new world) and joins it as Player at 0 64 0. */
    public void startServer(CompoundTag world, PrintStream out) {
        Map<String, CompoundTag> savedData = new LinkedHashMap<>();
        CompoundTag data = world.m_128469_("data");
        for (String name : data.getAllKeys()) savedData.put(name, data.m_128469_(name));
        server = new MinecraftServer(new RecipeManager(Bootstrap.vanillaRecipes()), savedData);
        ServerLevel level = server.m_129783_();
        ListTag blocks = world.m_128437_("blocks", 10);
        for (int i = 0; i < blocks.size(); i++) {
            CompoundTag blockTag = blocks.m_128728_(i);
            BlockPos pos = new BlockPos(blockTag.getInt("x"), blockTag.getInt("y"), blockTag.getInt("z"));
            BlockState state = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(blockTag.m_128461_("block"))).m_49966_();
            level.setBlock(pos, state);
            if (blockTag.m_128425_("entity", 10)) {
                BlockEntity blockEntity = BlockEntity.loadStatic(pos, state, blockTag.m_128469_("entity"));
                if (blockEntity != null) level.setBlockEntity(blockEntity);
            }
        }
        // The UUID is hashed from the name's bytes alone, where Minecraft's offline players hash
        // "OfflinePlayer:" followed by the name, so the two ids differ.
        player = new ServerPlayer(level, new GameProfile(UUID.nameUUIDFromBytes("Player".getBytes(StandardCharsets.UTF_8)), "Player"));
        player.setPos(0, 64, 0);
        ListTag inventory = world.m_128469_("player").m_128437_("Inventory", 10);
        for (int i = 0; i < inventory.size(); i++) {
            CompoundTag slotTag = inventory.m_128728_(i);
            player.m_150109_().m_6836_(slotTag.getInt("Slot"), ItemStack.m_41712_(slotTag));
        }
        ServerLifecycleHooks.setCurrentServer(server);
        minecraft.connect(server, player);
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        out.println("Server started: Player at 0 64 0");
    }

    /** Saves the world's blocks, block entities, saved data and the player's inventory as NBT. */
    public CompoundTag saveWorld() {
        ServerLevel level = server.m_129783_();
        CompoundTag world = new CompoundTag();
        ListTag blocks = new ListTag();
        for (BlockEntity blockEntity : level.getBlockEntities()) {
            CompoundTag blockTag = new CompoundTag();
            BlockPos pos = blockEntity.m_58899_();
            blockTag.putInt("x", pos.m_123341_());
            blockTag.putInt("y", pos.m_123342_());
            blockTag.putInt("z", pos.m_123343_());
            blockTag.m_128359_("block", String.valueOf(ForgeRegistries.BLOCKS.getKey(blockEntity.m_58900_().m_60734_())));
            blockTag.m_128365_("entity", blockEntity.saveWithFullMetadata());
            blocks.add(blockTag);
        }
        world.m_128365_("blocks", blocks);
        CompoundTag data = new CompoundTag();
        level.m_8895_().save().forEach(data::m_128365_);
        world.m_128365_("data", data);
        ListTag inventory = new ListTag();
        Inventory playerInventory = player.m_150109_();
        for (int i = 0; i < playerInventory.getContainerSize(); i++) {
            if (playerInventory.getItem(i).m_41619_()) continue;
            CompoundTag slotTag = new CompoundTag();
            slotTag.putInt("Slot", i);
            playerInventory.getItem(i).m_41739_(slotTag);
            inventory.add(slotTag);
        }
        CompoundTag playerTag = new CompoundTag();
        playerTag.m_128365_("Inventory", inventory);
        world.m_128365_("player", playerTag);
        return world;
    }

    /** Runs server and client tasks until none are left, then ticks the open menu and screen. */
    public void tick() {
        // Time does not pass on its own here, unlike Minecraft, whose server ticks twenty times a
        // second; queued tasks run only when an action calls this, for at most a hundred rounds.
        for (int round = 0; round < 100 && server.runAllTasks() + minecraft.runAllTasks() > 0; round++) {
            // Tasks may queue more tasks on the other side.
        }
        if (player.f_36096_ != null && !player.f_36096_.m_6875_(player)) {
            player.doCloseContainer();
            minecraft.setScreen(null);
        }
        if (minecraft.screen != null) minecraft.screen.tick();
    }

    /** Performs one player action and returns what the player would see. */
    public String perform(String line) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8);
        String[] words = line.strip().split("\\s+");
        try {
            run(words, line.strip(), out);
        } catch (GameException | NumberFormatException | IndexOutOfBoundsException | ResourceLocationException e) {
            out.println("Can't do that: " + (e.getMessage() == null ? e.toString() : e.getMessage()));
        }
        minecraft.takeMessages().forEach(out::println);
        return bytes.toString(StandardCharsets.UTF_8);
    }

    private static final class GameException extends RuntimeException {
        GameException(String message) {
            super(message);
        }
    }

    private void run(String[] words, String line, PrintStream out) {
        switch (words[0]) {
            case "give" -> {
                Item item = item(words[1]);
                int count = words.length > 2 ? Integer.parseInt(words[2]) : 1;
                ItemStack stack = new ItemStack(item, count);
                String name = stack.m_41786_().getString();
                player.m_150109_().add(stack);
                out.println("Gave " + count + "x " + name);
            }
            case "place" -> {
                Item item = item(words[1]);
                BlockPos pos = pos(words, 2);
                if (!(item instanceof BlockItem blockItem)) throw new GameException(words[1] + " is not a block");
                ItemStack stack = find(item);
                String name = stack.m_41786_().getString();
                if (!blockItem.place(player.m_9236_(), pos, player, stack)) throw new GameException("the place is taken");
                out.println("Placed " + name + " at " + pos);
                tick();
            }
            case "use" -> {
                BlockPos pos = pos(words, 1);
                BlockState state = player.m_9236_().getBlockState(pos);
                if (state.isAir()) throw new GameException("there is no block at " + pos);
                // The block's use runs directly, in place of Minecraft's item-use path, which can
                // let a sneaking player's held item act first and uses the held item when the
                // block does nothing.
                state.use(player.m_9236_(), player, InteractionHand.MAIN_HAND,
                        new BlockHitResult(pos.m_252807_(), Direction.UP, pos, false));
                tick();
            }
            case "break" -> {
                BlockPos pos = pos(words, 1);
                ServerLevel level = server.m_129783_();
                BlockState state = level.getBlockState(pos);
                if (state.isAir()) throw new GameException("there is no block at " + pos);
                Block block = state.m_60734_();
                String name = new ItemStack(block).m_41786_().getString();
                block.m_5707_(level, pos, state, player);
                level.removeBlock(pos, false);
                List<String> got = new ArrayList<>();
                for (ItemStack drop : level.takeDrops()) {
                    got.add(drop.toString());
                    // Drops are added straight to the inventory, where Minecraft spawns them as
                    // item entities in the world for the player to pick up.
                    player.m_150109_().add(drop);
                }
                out.println("Broke " + name + " at " + pos + "; picked up: " + (got.isEmpty() ? "nothing" : String.join(", ", got)));
                tick();
            }
            case "click", "shift" -> {
                AbstractContainerScreen<?> screen = containerScreen();
                Slot slot = screen.getMenu().m_38853_(Integer.parseInt(words[1]));
                mouseX = screen.getGuiLeft() + slot.x + 8;
                mouseY = screen.getGuiTop() + slot.y + 8;
                Screen.setShiftDown(words[0].equals("shift"));
                try {
                    screen.m_6375_(mouseX, mouseY, words.length > 2 && words[2].equals("right") ? 1 : 0);
                } finally {
                    Screen.setShiftDown(false);
                }
                tick();
            }
            case "mouse" -> {
                mouseX = Integer.parseInt(words[1]);
                mouseY = Integer.parseInt(words[2]);
                screen().m_6375_(mouseX, mouseY, 0);
                tick();
            }
            case "scroll" -> {
                mouseX = Integer.parseInt(words[1]);
                mouseY = Integer.parseInt(words[2]);
                screen().m_6050_(mouseX, mouseY, Double.parseDouble(words[3]));
                tick();
            }
            case "type" -> {
                Screen screen = screen();
                String text = line.length() > 5 ? line.substring(5) : "";
                for (char c : text.toCharArray()) screen.m_5534_(c, 0);
                tick();
            }
            case "key" -> {
                int key = switch (words[1]) {
                    case "enter" -> GLFW.GLFW_KEY_ENTER;
                    case "backspace" -> GLFW.GLFW_KEY_BACKSPACE;
                    case "escape" -> GLFW.GLFW_KEY_ESCAPE;
                    case "tab" -> GLFW.GLFW_KEY_TAB;
                    default -> throw new GameException("unknown key " + words[1]);
                };
                screen().m_7933_(key, 0, 0);
                tick();
            }
            case "close" -> {
                screen().onClose();
                tick();
            }
            case "wait" -> {
                long end = System.currentTimeMillis() + (long) (1000 * (words.length > 1 ? Double.parseDouble(words[1]) : 1.0));
                do {
                    tick();
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                } while (System.currentTimeMillis() < end);
                tick();
                out.println("Waited");
            }
            case "inv" -> {
                Inventory inventory = player.m_150109_();
                boolean any = false;
                for (int i = 0; i < inventory.getContainerSize(); i++) {
                    if (inventory.getItem(i).m_41619_()) continue;
                    out.println("inv " + i + ": " + inventory.getItem(i));
                    any = true;
                }
                if (!any) out.println("The inventory is empty");
            }
            case "screen" -> describeScreen(out);
            case "shot" -> {
                Screen screen = screen();
                GuiGraphics graphics = new GuiGraphics(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
                screen.m_88315_(graphics, mouseX, mouseY, 0);
                try {
                    ImageIO.write(graphics.getImage(), "png", new File(words[1]));
                } catch (IOException e) {
                    throw new GameException("could not write " + words[1] + ": " + e.getMessage());
                }
                out.println("Saved " + words[1]);
            }
            case "restart" -> {
                tick();
                minecraft.setScreen(null);
                player.doCloseContainer();
                CompoundTag world;
                try {
                    ByteArrayOutputStream saved = new ByteArrayOutputStream();
                    NbtIo.write(saveWorld(), new DataOutputStream(saved));
                    world = NbtIo.read(new DataInputStream(new ByteArrayInputStream(saved.toByteArray())));
                } catch (IOException e) {
                    throw new GameException("could not save the world: " + e.getMessage());
                }
                out.println("Saved the world and stopped the server");
                startServer(world, out);
            }
            case "quit" -> {
                minecraft.setScreen(null);
                out.println("Bye");
            }
            default -> throw new GameException("unknown verb " + words[0]);
        }
    }

    private void describeScreen(PrintStream out) {
        Screen screen = screen();
        GuiGraphics graphics = new GuiGraphics(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
        screen.m_88315_(graphics, mouseX, mouseY, 0);
        String origin = screen instanceof AbstractContainerScreen<?> c ? " (panel origin " + c.getGuiLeft() + "," + c.getGuiTop() + ")" : "";
        out.println("Screen " + screen.getTitle().getString() + origin + ", mouse at " + mouseX + "," + mouseY);
        for (String drawn : graphics.getDrawnStrings()) {
            if (!drawn.startsWith(" @ ")) out.println("  text: " + drawn);
        }
        if (screen instanceof AbstractContainerScreen<?> containerScreen) {
            AbstractContainerMenu menu = containerScreen.getMenu();
            for (Slot slot : menu.f_38839_) {
                if (slot.m_6657_()) out.println("  slot " + slot.index + ": " + slot.m_7993_());
            }
            out.println("  carried: " + (minecraft.getCarried().m_41619_() ? "nothing" : minecraft.getCarried()));
        }
    }

    private Screen screen() {
        if (minecraft.screen == null) throw new GameException("no screen is open");
        return minecraft.screen;
    }

    private AbstractContainerScreen<?> containerScreen() {
        if (!(screen() instanceof AbstractContainerScreen<?> screen)) throw new GameException("no menu screen is open");
        return screen;
    }

    private static Item item(String id) {
        ResourceLocation key = new ResourceLocation(id);
        if (!ForgeRegistries.ITEMS.containsKey(key)) throw new GameException("unknown item " + id);
        return ForgeRegistries.ITEMS.getValue(key);
    }

    private static BlockPos pos(String[] words, int from) {
        return new BlockPos(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }

    private ItemStack find(Item item) {
        Inventory inventory = player.m_150109_();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            if (inventory.getItem(i).m_150930_(item)) return inventory.getItem(i);
        }
        throw new GameException("no " + ForgeRegistries.ITEMS.getKey(item) + " in the inventory");
    }
}
