package brad16840.common;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.relauncher.Side;

import java.util.List;

import net.minecraft.client.resources.I18n;
import net.minecraft.entity.player.EntityPlayer;

/**
 * Queries MC for the translation of a string when you call translate().
 */
public class Translatable implements CustomPacket.Serializable {
    public String unlocalized;
    public Object[] args;
    public boolean toLowerCase = false;

    /**
     * Construct with any number of arguments; Translatable arguments are translated too.
     */
    public Translatable(String unlocalized, Object... args) {
        this.unlocalized = unlocalized;
        this.args = args;
    }

    public Translatable setToLowerCase(boolean toLowerCase) {
        this.toLowerCase = toLowerCase;
        return this;
    }

    /**
     * Do the translate. On the server a plain description of the key and arguments is returned.
     */
    public String translate() {
        // An empty key yields an empty string, and the arguments are ignored.
        if (unlocalized.isEmpty())
            return "";

        // Nested Translatables are translated first, so formatting only receives their resulting
        // strings.
        Object[] params = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof Translatable) {
                params[i] = ((Translatable) args[i]).translate();
            } else {
                params[i] = args[i];
            }
        }

        // On the server the text is described as "Translation(key: a, b)" rather than localized.
        if (FMLCommonHandler.instance().getEffectiveSide() == Side.SERVER) {
            String s = "Translation(" + unlocalized;
            if (params.length > 0) {
                s += ": ";
                String sep = "";
                for (Object o : params) {
                    s += sep + String.valueOf(o);
                    sep = ", ";
                }
            }
            return s + ")";
        }

        String s = I18n.func_135052_a(unlocalized, params);
        // Lower-casing applies only to client-side translations.
        if (toLowerCase)
            return s.toLowerCase();

        return s;
    }

    // -- Serialization

    public Translatable(CustomPacket.CustomPacketReader reader) {
        this.unlocalized = reader.readString();
        this.args = new Object[reader.readInt()];
        for (int i = 0; i < args.length; i++) {
            // The type tags must stay in step with write(): 0 Translatable, 1 String, 2 Integer, 3
            // Double, 4 Boolean. An unknown tag leaves that argument null.
            switch (reader.readInt()) {
            case 0: // Translatable
                this.args[i] = reader.readSerializable(Translatable.class);
                break;
            case 1: // String
                this.args[i] = reader.readString();
                break;
            case 2: // Integer
                this.args[i] = reader.readInt();
                break;
            case 3: // Double
                this.args[i] = reader.readDouble();
                break;
            case 4: // Boolean
                this.args[i] = reader.readBoolean();
                break;
            }
        }
    }

    @Override
    public void write(CustomPacket packet) {
        packet.write(unlocalized);
        packet.write(args.length);
        for (Object o : args) {
            if (o instanceof Translatable) {
                // Each argument is written as its type tag followed by its value.
                packet.write(0).write((Translatable) o);
            } else if (o instanceof String) {
                packet.write(1).write((String) o);
            } else if (o instanceof Integer) {
                packet.write(2).write(((Integer) o).intValue());
            } else if (o instanceof Double) {
                packet.write(3).write(((Double) o).doubleValue());
            } else if (o instanceof Boolean) {
                packet.write(4).write(((Boolean) o).booleanValue());
            } else {
                // Any other argument (a Long, a Float, null) goes as its text.
                packet.write(1).write(String.valueOf(o));
            }
        }
    }

    // -- Chaining & Sending

    /**
     * Log the translated text directly on the server, otherwise hand this to the logger.
     */
    public void log(EntityPlayer player) {
        if (player == null || player.field_70170_p.field_72995_K) {
            Logger.log(this);
        } else {
            Logger.internalLog(translate());
        }
    }

    public void send(EntityPlayer player) {
        if (player.field_70170_p.field_72995_K)
            return;

        Logger.internalLog(translate());
        // The message is logged on the server and also sent to the player as a log packet.
        Common.channel.sendToPlayer(player, new PacketHandler.LogMessage(this));
    }
    
    /**
     * Log if player is null or on the client, send otherwise.
     */
    public void logOrSend(EntityPlayer player) {
        if (player == null || player.field_70170_p.field_72995_K) {
            log(player);
        } else {
            send(player);
        }
    }

    // -- Static

    /**
     * Adds the translated text to the list, one entry per line.
     */
    public void addTo(List list) {
        addTo(translate(), list);
    }

    /**
     * Adds the message to the list, splitting lines at a typed backslash-n and
     * turning a typed double backslash into a single one.
     */
    public static void addTo(String message, List list) {
        // The split is on two literal backslashes. The pieces are later rejoined with a single
        // backslash, so a typed double backslash becomes one and never starts a new line.
        String[] sections = message.split("\\\\\\\\");
        String current = "";
        String join = "";
        boolean first = true;
        for (String section : sections) {
            // The split is on a literal backslash followed by n. For example, a\nb adds "a" and
            // "b" as separate lines. Because split drops trailing empty strings, a trailing \n
            // adds no empty line, but a leading one does.
            String[] parts = section.split("\\\\n");
            current += join + (parts.length > 0 ? parts[0] : "");
            // The join is empty only before the first section, so no backslash is added at the
            // start.
            join = "\\";

            if (parts.length > 1) {
                for (int i = 1; i < parts.length; i++) {
                    list.add(current);
                    current = parts[i];
                }
            }
        }
        list.add(current);
    }
}
