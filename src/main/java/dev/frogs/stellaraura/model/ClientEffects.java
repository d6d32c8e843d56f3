/*
 * Builds the client-side visual effect settings for one aura from its YAML config. Each layer
 * under client-effects.layers is validated and turned into a Layer, with problems added to the
 * warnings list rather than thrown. Formation and material settings fall back from layer keys to
 * aura-wide keys, then to fixed defaults. The whole feature is enabled by default only when at
 * least one layer survived.
 */
package dev.frogs.stellaraura.model;

import dev.frogs.stellaraura.config.SimpleYaml;
import dev.frogs.stellaraura.wire.AuraFormationWire;
import dev.frogs.stellaraura.wire.AuraFxWire;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public record ClientEffects(boolean enabled, String legacyParticles, List<Layer> layers) {
 public record Layer(AuraFxWire.Effect visual, String viewer, double viewDistance, boolean movingOnly, boolean stationaryOnly, String material, AuraFormationWire.Formation formation, List<String> formationTriggers) {}
 public static ClientEffects parse(SimpleYaml y, String id, List<String> warnings) {
  // Layer keys are sorted so the order and the cap below do not depend on YAML key order; a layer
  // with enabled false is skipped silently.
  ArrayList<Layer> out=new ArrayList<>(); for(String lid:y.children("client-effects.layers").stream().sorted().toList()){ String p="client-effects.layers."+lid+"."; if(!y.bool(p+"enabled",true)) continue;
   // Unknown shapes are dropped before the cap check, so they never use up a slot.
   String shape=y.string(p+"shape","sigil").toLowerCase(Locale.ROOT); if(!AuraFxWire.SHAPES.contains(shape)){warnings.add(id+": unknown client effect shape '"+shape+"' skipped"); continue;}
   // Once the list is full, the loop stops and no later layer is read.
   if(out.size()==AuraFxWire.MAX_EFFECTS){warnings.add(id+": client effects limited to 12"); break;}
   // The effect id is "aura/layer", cut to 256 characters: a 300-character combined id keeps only
   // its first 256. Blend is additive unless it is exactly "alpha", ignoring case.
   AuraFxWire.Effect effect=new AuraFxWire.Effect((id+"/"+lid).substring(0,Math.min(256,id.length()+lid.length()+1)),shape,y.string(p+"anchor","center"),AuraDefinition.parseColor(y.string(p+"color","#8ceaff"),0x8CEAFF),AuraDefinition.parseColor(y.string(p+"secondary-color","#b56dff"),0xB56DFF),f(y,p,"radius",1.6f),f(y,p,"height",2.5f),f(y,p,"width",0.08f),f(y,p,"speed",0.65f),f(y,p,"rotation-degrees",0),f(y,p,"tilt-degrees",0),f(y,p,"offset.x",0),f(y,p,"offset.y",0),f(y,p,"offset.z",0),f(y,p,"scale",1),f(y,p,"opacity",0.7f),f(y,p,"glow",0.7f),f(y,p,"pulse",0.06f),f(y,p,"phase-degrees",0),y.integer(p+"segments",80),y.integer(p+"count",4),y.bool(p+"follow-yaw",false),y.bool(p+"scale-with-entity",true),!y.string(p+"blend","additive").equalsIgnoreCase("alpha"),f(y,p,"timeline.cycle-seconds",24),f(y,p,"timeline.start",0),f(y,p,"timeline.end",1));
   String viewer=y.string(p+"viewer","all").toLowerCase(Locale.ROOT); if(!Set.of("all","owner","owner_only","others","non_owner","permission").contains(viewer)){warnings.add(id+": unknown client effect viewer '"+viewer+"'; layer skipped");continue;}
   // The view distance is checked on the next line that builds the Layer.
   double distance=y.decimal(p+"view-distance",64); String material=y.string(p+"material",y.string("client-effects.material","energy")).toLowerCase(Locale.ROOT); if(!AuraFormationWire.MATERIALS.contains(material)){warnings.add(id+": unknown client material '"+material+"'; using energy");material="energy";}
   // Unlike shape, style is not lowercased, so it must match exactly.
   String style=y.string(p+"formation.style",y.string("client-effects.formation.style",shape)); boolean enabled=y.bool(p+"formation.enabled",y.bool("client-effects.formation.enabled",false));
   // "none" is accepted as a style without being a shape.
   if(!AuraFxWire.SHAPES.contains(style) && !style.equals("none")){warnings.add(id+": unknown formation style '"+style+"'; disabled");enabled=false;}
   AuraFormationWire.Formation formation=enabled?new AuraFormationWire.Formation(style,inherit(y,p,"duration-seconds",4),inherit(y,p,"delay-seconds",0),inherit(y,p,"intensity",1)):AuraFormationWire.Formation.NONE;
   // Unknown triggers are warned about here and removed when the Layer is built.
   List<String> triggers=y.list(p+"formation.triggers",y.list("client-effects.formation.triggers",List.of("send_out","apply","spawn"))); Set<String> known=Set.of("send_out","apply","spawn"); for(String t:triggers) if(!known.contains(t)) warnings.add(id+": unknown formation trigger '"+t+"'; ignored");
   // A NaN or infinite distance becomes 64, and others are clamped to 4–128, so 200 becomes 128.
   out.add(new Layer(effect,viewer,Double.isFinite(distance)?Math.clamp(distance,4,128):64,y.bool(p+"conditions.moving-only",false),y.bool(p+"conditions.stationary-only",false),material,formation,triggers.stream().filter(known::contains).toList()));
  } boolean en=y.bool("client-effects.enabled",!out.isEmpty()); String legacy=y.string("client-effects.legacy-particles","all").toLowerCase(Locale.ROOT); if(!Set.of("all","without-engine","none").contains(legacy)){warnings.add(id+": unknown client-effects.legacy-particles; using all");legacy="all";} return new ClientEffects(en,legacy,List.copyOf(out)); }
 private static float f(SimpleYaml y,String p,String k,float d){return (float)y.decimal(p+k,d);}
 /**
  * The layer's formation key wins, then the aura-wide one, then the default.
  */
 private static float inherit(SimpleYaml y,String p,String k,float d){return (float)y.decimal(p+"formation."+k,y.decimal("client-effects.formation."+k,d));}
}
