// Stand-in for NeoForge (net.neoforged.fml.IExtensionPoint): the type of anything a mod hands the
// loader through ModContainer.registerExtensionPoint.
package net.neoforged.fml;

public interface IExtensionPoint {
}
