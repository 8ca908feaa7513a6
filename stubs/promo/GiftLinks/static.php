{"data":[
{"AppName":"Whistle Selfie Camera","PkgName":"magic.flash.black.whistle.selfie.camera.birds","AppIcon":"http://www.backend.example/icons/camera.png"},
{"AppName":"Bird Sounds","PkgName":"com.example.birdsounds","AppIcon":"http://www.backend.example/icons/birds.png"},
{"AppName":"Photo Frames","PkgName":"com.example.photoframes","AppIcon":"http://www.backend.example/icons/frames.png"},
{"AppName":"Magic Flash","PkgName":"com.example.magicflash","AppIcon":"http://www.backend.example/icons/flash.png"},
{"AppName":"Sketch Pad","PkgName":"com.example.sketchpad","AppIcon":"http://www.backend.example/icons/sketch.png"}
]}
