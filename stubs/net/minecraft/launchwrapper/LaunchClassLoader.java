// Stand-in for launchwrapper's net.minecraft.launchwrapper.LaunchClassLoader: defines the game's, the mod's and the example's classes itself from the class path, each class's bytes passed through the registered transformers; the engine's own classes (net.minecraft.*) are handed over as the engine ships them, Java 6 class files.
package net.minecraft.launchwrapper;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.CodeSigner;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.List;

import com.google.common.io.Resources;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;

public class LaunchClassLoader extends URLClassLoader
{
	/** Loaded by the class loader that loaded this one, as are the JDK's classes and those not on the class path. */
	private static final String[] EXCLUDED = { "org.lwjgl.", "net.minecraft.launchwrapper.", "org.objectweb.asm.", "cpw.mods.fml.relauncher." };
	private final ClassLoader parent = getClass().getClassLoader();
	private final List<IClassTransformer> transformers = new ArrayList<IClassTransformer>();

	public LaunchClassLoader(URL[] sources)
	{
		super(sources, null);
	}

	public void registerTransformer(String transformerClassName)
	{
		try
		{
			transformers.add((IClassTransformer)loadClass(transformerClassName).newInstance());
		}
		catch(Exception e)
		{
			// Throws here; launchwrapper logs the failure and goes on without it.
			throw new RuntimeException("A critical problem occurred registering the ASM transformer class " + transformerClassName, e);
		}
	}

	@Override
	protected Class<?> findClass(String name) throws ClassNotFoundException
	{
		for(String excluded : EXCLUDED)
			if(name.startsWith(excluded))
				return parent.loadClass(name);
		String path = name.replace('.', '/') + ".class";
		URL resource = findResource(path);
		if(resource == null)
			return parent.loadClass(name);
		try
		{
			byte[] bytes = Resources.toByteArray(resource);
			if(name.startsWith("net.minecraft."))
				bytes = asShipped(bytes);
			// Both names are equal here; launchwrapper gives the renamed name second once a
			// renaming transformer is set.
			for(IClassTransformer transformer : transformers)
				bytes = transformer.transform(name, name, bytes);
			// The class path entry it came from: a folder, or a jar ("jar:file:...!/").
			String location = resource.toString().substring(0, resource.toString().length() - path.length());
			if(location.startsWith("jar:"))
				location = location.substring(4, location.length() - 2);
			return defineClass(name, bytes, 0, bytes.length, new CodeSource(new URL(location), (CodeSigner[])null));
		}
		catch(IOException e)
		{
			throw new ClassNotFoundException(name, e);
		}
	}

	/** Version 50 (Java 6), without the stack-map frames that Java 6 class files need not have. */
	private static byte[] asShipped(byte[] bytes)
	{
		ClassWriter writer = new ClassWriter(0);
		new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM5, writer)
		{
			@Override
			public void visit(int version, int access, String name, String signature, String superName, String[] interfaces)
			{
				super.visit(Opcodes.V1_6, access, name, signature, superName, interfaces);
			}
		}, ClassReader.SKIP_FRAMES);
		return writer.toByteArray();
	}
}
